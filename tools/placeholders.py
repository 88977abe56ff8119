#!/usr/bin/env python3
"""Writes the placeholder art that the game loads and the first commit does not hold:
one solid shape per image. Run from the project root; what it writes is committed."""
import struct, zlib
import hashlib, json, os, shutil, subprocess, zipfile


def png(path, width, height, rgba):
    """A width x height PNG filled with one colour (r, g, b, a)."""
    with open(path, 'wb') as f:
        f.write(png_data(width, height, rgba))


def png_data(width, height, rgba):
    row = b'\0' + bytes(rgba) * width
    raw = zlib.compress(row * height)

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))

    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', raw) + chunk(b'IEND', b''))


def page(path, width, height, cells):
    """A transparent width x height PNG holding solid rectangles (x, y, w, h, rgba)."""
    rows = [bytearray(4 * width) for _ in range(height)]
    for x, y, w, h, rgba in cells:
        for r in range(y, y + h):
            rows[r][4 * x:4 * (x + w)] = bytes(rgba) * w
    raw = zlib.compress(b''.join(b'\0' + bytes(r) for r in rows), 9)

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))

    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', raw) + chunk(b'IEND', b''))


def atlas(path, regions):
    """A libGDX TextureAtlas with one page (same base name, .png) and one solid region per
    (name, width, height, rgba), packed in rows."""
    width = max(256, max(r[1] for r in regions))
    while True:
        x, y, row, cells = 0, 0, 0, []
        for name, w, h, rgba in regions:
            if x + w > width:
                x, y, row = 0, y + row + 2, 0
            cells.append((x, y, w, h, rgba))
            x, row = x + w + 2, max(row, h)
        height = y + row
        if height <= width:
            break
        width *= 2
    base = os.path.splitext(path)[0]
    page(base + '.png', width, height, cells)
    lines = ['', os.path.basename(base) + '.png', 'size:%d,%d' % (width, height), 'filter:Linear,Linear']
    for (name, w, h, rgba), (cx, cy, _, _, _) in zip(regions, cells):
        lines += [name, 'bounds:%d,%d,%d,%d' % (cx, cy, w, h)]
    with open(path, 'w') as f:
        f.write('\n'.join(lines) + '\n')


def font(path, size, chars=''.join(map(chr, range(32, 127)))):
    """A BMFont text file whose glyphs (printable ASCII unless given) are all one white rectangle on
    its page PNG (a space is blank)."""
    w, h = size * 3 // 5, size
    base = os.path.splitext(path)[0]
    page(base + '.png', 64, 64, [(0, 0, w, h, (255, 255, 255, 255))])
    name = os.path.basename(base)
    lines = ['info face="%s" size=%d bold=0 italic=0 charset="" unicode=0 stretchH=100 smooth=1 aa=1 padding=0,0,0,0 spacing=1,1' % (name, size),
             'common lineHeight=%d base=%d scaleW=64 scaleH=64 pages=1 packed=0' % (h + 2, h),
             'page id=0 file="%s.png"' % name, 'chars count=%d' % len(chars)]
    for c in map(ord, chars):
        lines.append('char id=%d x=0 y=0 width=%d height=%d xoffset=0 yoffset=1 xadvance=%d page=0'
                     % (c, 0 if c == 32 else w, 0 if c == 32 else h, w + 2))
    with open(path, 'w') as f:
        f.write('\n'.join(lines) + '\n')


SKIN_COLOURS = {'blue2': (60, 200, 230), 'deepblue': (30, 60, 160), 'blue': (50, 80, 220), 'yellow': (245, 210, 50),
                'purple': (160, 80, 210), 'orange': (245, 140, 40), 'red': (230, 60, 60), 'green': (80, 190, 80),
                'caise': (255, 255, 255), 'huang': (245, 210, 50), 'cheng': (245, 140, 40), 'hong': (230, 60, 60),
                'zi': (160, 80, 210), 'lan': (50, 80, 220), 'lan2': (60, 200, 230), 'lv': (80, 190, 80)}


def hue(name, alpha=170):
    """A colour picked from the name, so that different effects show in different colours."""
    h = zlib.crc32(name.encode()) % 360 / 60.0
    f = h - int(h)
    r, g, b = [(1, f, 0), (1 - f, 1, 0), (0, 1, f), (0, 1 - f, 1), (f, 0, 1), (1, 0, 1 - f)][int(h)]
    return (int(80 + 175 * r), int(80 + 175 * g), int(80 + 175 * b), alpha)


def spine(path, skins=(), animations=('animation',), bones=(), slots=(), regions=(), duration=0.5):
    """A Spine 3.8 skeleton (and its atlas of the same base name): slot "s" on the root bone shows
    region "r"; every other skin shows the region named after it in that skin's colour; every
    animation lasts half a second unless duration says otherwise. bones: (name, scale); slots: (name, bone)
    showing "r"; regions: more regions for the atlas."""
    base = os.path.splitext(path)[0]
    colour = hue(path)
    atlas(base + '.atlas', list(regions) + [('r', 32, 32, colour)] + [(s, 32, 32, SKIN_COLOURS.get(s, hue(s)[:3]) + (200,)) for s in skins])
    att = {'r': {'width': 64, 'height': 64}}
    data = {'skeleton': {'spine': '3.8.99', 'width': 64, 'height': 64},
            'bones': [{'name': 'root'}] + [{'name': b, 'parent': 'root', 'scaleX': k, 'scaleY': k} for b, k in bones],
            'slots': [{'name': 's', 'bone': 'root', 'attachment': 'r'}] + [{'name': n, 'bone': b, 'attachment': 'r'} for n, b in slots],
            'skins': [{'name': 'default', 'attachments': dict({'s': att}, **{n: att for n, b in slots})}]
                     + [{'name': s, 'attachments': {'s': {'r': {'path': s, 'width': 64, 'height': 64}}}} for s in skins],
            'animations': {a: {'bones': {'root': {'rotate': [{'time': duration}]}}} for a in animations}}
    with open(path, 'w') as f:
        json.dump(data, f, separators=(',', ':'))

def particle(path, image, rgb):
    """A libGDX ParticleEffect file (as ParticleEffect.save writes it): one burst of up to 20 sparks
    of the image beside it, flying out for half a second and fading."""
    def value(low, high, scaling=(1.0,), timeline=(0.0,), active=None, extra=()):
        head = [] if active is None else ['active: true']
        return head + ['lowMin: %s' % float(low[0]), 'lowMax: %s' % float(low[-1]), 'highMin: %s' % float(high[0]),
                       'highMax: %s' % float(high[-1]), 'relative: false', 'scalingCount: %d' % len(scaling)] \
            + ['scaling%d: %s' % i for i in enumerate(scaling)] + ['timelineCount: %d' % len(timeline)] \
            + ['timeline%d: %s' % i for i in enumerate(timeline)] + list(extra)
    off = ['active: false']
    sections = [('Delay', off), ('Duration', ['lowMin: 500.0', 'lowMax: 500.0']), ('Count', ['min: 0', 'max: 20']),
                ('Emission', value([0], [40])), ('Life', value([0], [600], extra=['independent: false'])),
                ('Life Offset', off + ['independent: false']), ('X Offset', off), ('Y Offset', off), ('Spawn Shape', ['shape: point']),
                ('Spawn Width', value([0], [0])), ('Spawn Height', value([0], [0])), ('X Scale', value([0], [12])), ('Y Scale', off),
                ('Velocity', value([0], [120], active=True)), ('Angle', value([0], [0, 360], active=True)), ('Rotation', off),
                ('Wind', off), ('Gravity', off),
                ('Tint', ['colorsCount: 3'] + ['colors%d: %s' % (i, c / 255.0 if c % 255 else float(c // 255)) for i, c in enumerate(rgb)]
                 + ['timelineCount: 1', 'timeline0: 0.0']),
                ('Transparency', value([0], [1], scaling=(1.0, 0.0), timeline=(0.0, 1.0))),
                ('Options', ['attached: false', 'continuous: false', 'aligned: false', 'additive: true', 'behind: false',
                             'premultipliedAlpha: false', 'spriteMode: single'])]
    lines = [os.path.basename(path)]
    for name, body in sections:
        lines += ['- %s - ' % name] + body
    with open(path, 'w') as f:
        f.write('\n'.join(lines + ['- Image Paths -', image]) + '\n\n')


def art():
    a = 'src/main/assets/'
    cube = [None, (60, 200, 230), (245, 210, 50), (160, 80, 210), (245, 140, 40), (230, 60, 60), (80, 190, 80), (50, 80, 220)]
    # textures loaded one by one (Assets.queueLoadingAssets, queueSkinAtlases; the activities' fallback picture);
    # .webp and .jpg hold PNG data: libGDX decodes by content
    for name, w, h, rgba in (('forAll/bg.png', 480, 800, (30, 40, 75, 255)), ('forAll/bg_s.png', 480, 800, (35, 50, 95, 255)),
                             ('forAll/bg_l.png', 480, 800, (25, 30, 60, 255)), ('forAll/select_l.png', 440, 120, (255, 255, 255, 70)),
                             ('forAll/logo.png', 320, 160, (240, 160, 40, 255)), ('forAll/mengban.png', 16, 16, (0, 0, 0, 150)),
                             ('forAll/mengbanhei.png', 16, 16, (0, 0, 0, 200)), ('res/img/start/back.png', 64, 64, (90, 110, 160, 255)),
                             ('forAll/guide_black_1.webp', 480, 200, (0, 0, 0, 180)), ('forAll/guide_black_2.webp', 480, 200, (0, 0, 0, 180)),
                             ('forAll/guide_black_below.webp', 480, 300, (0, 0, 0, 180)), ('forAll/100.webp', 120, 60, (240, 200, 60, 255)),
                             ('forAll/game_board_0.png', 456, 456, (45, 55, 90, 255)), ('forAll/dialog_board_0_skin_0.png', 420, 500, (60, 75, 120, 255)),
                             ('forAll/kuai2-8x8.png', 456, 456, (255, 255, 255, 40)), ('activityImg/1_1.jpg', 300, 300, (150, 90, 200, 255))):
        os.makedirs(os.path.dirname(a + name), exist_ok=True)
        png(a + name, w, h, rgba)
    # atlases: one region per name the code looks up (Assets.loadSkinAssets, loadFonts, initLoading; ScorePanel, ScoreHud, board3)
    # (Assets asks for "EXIT-1 " with a trailing space, which no atlas name can hold: libGDX trims region names)
    btn = lambda rgb: (200, 70, rgb + (255,))
    word = lambda rgb: (240, 50, rgb + (255,))
    skin = [('ui_hand', 48, 64, (255, 210, 170, 255)), ('continue',) + btn((70, 180, 90)), ('exit',) + btn((210, 70, 60)),
            ('EXIT-1',) + btn((150, 45, 40)), ('restart',) + btn((240, 150, 40)), ('sound', 80, 80, (60, 130, 230, 255)),
            ('sound2', 80, 80, (120, 120, 130, 255)), ('x', 56, 56, (190, 50, 50, 255)), ('jianbian', 480, 100, (0, 0, 0, 120)),
            ('low_2',) + word((150, 150, 170)), ('GOOD',) + word((80, 190, 80)), ('GREAT',) + word((60, 200, 230)),
            ('NICE',) + word((245, 210, 50)), ('WONDERFUL',) + word((160, 80, 210)), ('AMAZING',) + word((245, 140, 40)),
            ('xian', 440, 4, (255, 255, 255, 200)), ('xian1', 440, 4, (255, 240, 150, 200)), ('xian2', 440, 4, (150, 240, 255, 200)),
            ('xian3', 440, 4, (255, 150, 240, 200)), ('pre_light', 56, 56, (255, 255, 255, 110)), ('shuzi_guang', 64, 64, (255, 230, 120, 150)),
            ('dianji', 48, 48, (255, 255, 255, 160)), ('NEW HIGH SCORE',) + word((240, 200, 60)), ('game_board_2', 56, 56, (35, 45, 75, 255)),
            ('game_gray', 56, 56, (130, 130, 140, 255)), ('white_along_0', 56, 56, (255, 255, 255, 180)), ('white_0', 56, 56, (255, 255, 255, 220)),
            ('score_board_1', 300, 120, (40, 100, 120, 255)), ('highrank_board', 300, 120, (120, 90, 30, 255)),
            ('SOUND-1', 80, 80, (40, 90, 170, 255)), ('CONTINUE-1',) + btn((50, 130, 65)), ('RESTART-1',) + btn((180, 110, 30))]
    skin += [('game_cube_%d' % i, 56, 56, cube[i] + (255,)) for i in range(1, 8)]
    skin += [('light_along_%d' % i, 56, 56, cube[i] + (120,)) for i in range(1, 8)] + [('light_%d' % i, 56, 56, cube[i] + (170,)) for i in range(1, 8)]
    atlas(a + 'skin_0/skin_0.atlas', skin)
    atlas(a + 'skin_0/sp_block_3.atlas', [('cube%d_gem' % i, 56, 56, tuple(min(255, c + 60) for c in cube[i]) + (255,)) for i in range(1, 8)]
          + [('cube%d_gem_remove' % i, 56, 56, cube[i] + (110,)) for i in range(1, 8)])
    atlas(a + 'skin_0/acAtlas_2.atlas', [('ic_rate', 80, 80, (245, 200, 40, 255)), ('ground_light', 456, 456, (255, 255, 255, 60)),
                                         ('redpoint', 20, 20, (230, 30, 30, 255))] + [('gem%d' % i, 40, 40, cube[i] + (255,)) for i in range(1, 8)])
    atlas(a + 'skin_0/newTopAtlas.atlas', [('highest rank', 160, 30, (240, 190, 50, 255)), ('SCORE', 120, 30, (230, 230, 240, 255)),
                                           ('pause', 64, 64, (200, 205, 220, 255)), ('back', 64, 64, (90, 110, 160, 255))])
    atlas(a + 'skin_0/gameover_0.atlas', [('play',) + btn((70, 180, 90)), ('score_board', 360, 200, (40, 55, 95, 255)), ('star', 48, 48, (250, 210, 40, 255)),
                                          ('NEW', 80, 40, (230, 60, 60, 255)), ('gameOverCup', 100, 100, (235, 180, 40, 255)), ('Great Job 2',) + word((245, 140, 40)),
                                          ('SCORE', 120, 30, (230, 230, 240, 255)), ('Highest Rank', 200, 30, (240, 190, 50, 255)), ('Warning',) + word((240, 120, 40)),
                                          ('The current',) + word((200, 200, 215)), ('EXIT',) + word((210, 70, 60)), ('Are you sure',) + word((230, 230, 240)),
                                          ('button_YES', 180, 70, (60, 170, 80, 255)), ('button_NO', 180, 70, (205, 60, 55, 255)),
                                          ('RATE US', 220, 80, (50, 115, 210, 255)), ('rate_word', 300, 60, (230, 230, 240, 255))])
    atlas(a + 'loading/loading.atlas', [('tip%d' % i, 400, 60, hue('tip%d' % i, 255)) for i in range(1, 6)])
    for name, rgb in (('new_flatFontBase', (255, 255, 255)), ('new_flatFont1', (255, 220, 60)), ('new_flatFont2', (255, 140, 40))):
        atlas(a + 'font/%s.atlas' % name, [(str(d), 30, 40, tuple(c * (5 + d) // 14 for c in rgb) + (255,)) for d in range(10)])
    # bitmap fonts (Assets.queueFonts, DataTestPanel)
    din = ' 0123456789+-x:/%.,!?\'ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwyz'
    for name, size, chars in (('word_font/new_font', 32, None), ('font/tip_flat', 20, None), ('font/add_score', 36, ' 0123456789+x'),
                              ('cocos/font/DIN-Black_20_1', 20, din), ('cocos/font/DIN-Black_24_2', 24, din),
                              ('cocos/font/DIN-Black_24_3', 24, din), ('cocos/font/DIN-Black_28_4', 28, din)):
        os.makedirs(os.path.dirname(a + name), exist_ok=True)
        font(a + name + '.fnt', size, *([chars] if chars else []))
    # particle effect (Assets.queueAnimations) and its image
    os.makedirs(a + 'particle/completeAc', exist_ok=True)
    png(a + 'particle/completeAc/yanhua.png', 16, 16, (255, 255, 255, 255))
    particle(a + 'particle/completeAc/yanhua', 'yanhua.png', (255, 204, 51))
    # Spine skeletons (Assets.queueEffects, queueLoadingEffects, queueAnimations) with the skins and animations the code names
    shapes = [1, 2, 2, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 4, 12, 5, 13, 13, 8, 10, 9, 10, 10, 8, 8, 4, 4, 6, 6, 6, 14, 14, 6, 6, 6, 6]  # PieceTable.shapeIds
    show = lambda *ks: ['animation'] + [str(i + 1) for i, k in enumerate(shapes) if k in ks]
    # badge<type>_<level> (Assets.badgeRegions) share the badge skeleton's atlas: one colour per level, darker per type
    level = [(120, 120, 130), (190, 120, 60), (200, 205, 215), (240, 190, 50), (120, 220, 220), (200, 120, 240)]
    badges = [('badge%d_%d' % (j, i), 120, 120, tuple(max(0, c - 12 * j) for c in level[i]) + (255,)) for i in range(6) for j in range(1, 7)]
    colours = ('blue2', 'yellow', 'purple', 'orange', 'red', 'green', 'blue')
    skeletons = {'effect/ad/ad': {'animations': ('1', '2')}, 'effect/ad/ad2': {'animations': ('1',)},
                 'effect/loading': {'animations': ('1', '2', '3')}, 'effect/gameover/jiesuan_bg': {'animations': ('bg',)},
                 'effect/gameover/job': {'animations': ('animation', 'animation2')}, 'effect/gameover/high': {'animations': ('highest',)},
                 'effect/good/tanzi': {'animations': ('animation', 'congratulations', 'dailypuzzle')},
                 'effect/clear/fk': {}, 'effect/click': {}, 'effect/jiemian_z': {}, 'effect/xiaochu/xiaochu': {}, 'effect/guang': {},
                 'effect/daily/quan': {}, 'effect/daily/star': {}, 'effect/daily/x_fk': {},
                 'effect/show/1213': {'animations': show(12, 13)}, 'effect/show/14': {'animations': show(14)},
                 'animation/tanzi': {'bones': (('nnumber', 0.25),), 'slots': (('number', 'nnumber'),)},
                 'animation/cai_xiaochu': {}, 'animation/xiaochu': {}, 'animation/qingping': {},
                 'animation/xiaochu_glow': {'skins': ('deepblue', 'yellow', 'purple', 'orange', 'red', 'green', 'blue', 'caise')},
                 'animation/good': {'skins': colours}, 'animation/wg': {}, 'animation/kfk': {}, 'animation/map_tishi': {},
                 'animation/qiehuan': {}, 'animation/download': {}, 'animation/levelcomplet': {},
                 'animation/gameover': {'animations': ('animation', 'animation2')}, 'animation/win': {'animations': ('animation', 'animation2')},
                 'animation/win_tx': {}, 'animation/anniu_lan': {'skins': ('tryagain',), 'animations': ('animation', 'animation2')},
                 'animation/score': {'animations': ('animation', 'animation3')}, 'animation/fk3': {}, 'animation/hzfk': {},
                 'animation/tanchuang': {'skins': ('target',), 'animations': ('animation', 'animation2')}, 'animation/duigou': {},
                 'animation/collection': {'animations': ('animation', 'animation2', 'zhanshi3')}, 'animation/zjk': {},
                 'animation/guanka_cx': {}, 'animation/continue': {'animations': ('3',), 'duration': 3.4},  # the revive countdown: six ticks of 17/30 s
                 'animation/score_tx': {'skins': ('1', '2', '3'), 'animations': ('in', 'idle', 'win', 'out')},
                 'animation/perfect': {'animations': ('perfect',)},
                 'animation/gulici_b': {'animations': ('good', 'nice', 'great', 'amazing', 'wonderful', 'incredible')},
                 'animation/gulici_tx': {}, 'animation/faild': {}, 'animation/welldone': {},
                 'animation/combo': {'skins': ('1',), 'animations': ('1', 'in', 'win', 'combo', 'out')},
                 'animation/badge': {'skins': tuple('badge%d' % i for i in range(6)), 'regions': badges,
                                     'animations': tuple('in%d' % t for t in range(1, 7)) + tuple('show%d' % t for t in range(1, 7))},
                 'animation/target_baoshi': {'animations': ('score',) + tuple('gem%d' % i for i in range(1, 8))},
                 'animation/fk': {'animations': ('huang', 'cheng', 'hong', 'zi', 'lan', 'lan2', 'lv')}, 'animation/map_end': {},
                 'animation/jiesuo_hua': {'animations': ('animation', 'animation2')}, 'animation/huangguan': {'animations': ('animation', 'in')}}
    for k in range(1, 12):
        skeletons['effect/show/%d' % k] = {'animations': show(k)}
    for name, names in sorted(skeletons.items()):
        os.makedirs(os.path.dirname(a + name), exist_ok=True)
        spine(a + name + '.json', **names)
    # sounds (SoundManager): short silent Ogg Vorbis files, made with Debian's sox (apt-get install sox libsox-fmt-all);
    # sox gives each file a new stream serial, so files already there are kept
    sounds = ['audio/%s.ogg' % n for n in ('s_restart', 's_touch', 's_put', 's_button', 's_fail', 's_success', 's_rate', 's_combo',
                                            's_new_record', 's_congratulation', 'arrow', 'number', 's_collect', 's_map', 's_acsuccess', 's_time')]
    sounds += ['audioB/%s.ogg' % n for n in ('amazing', 'good', 'great', 'incredible', 'nice', 's_thumb1', 's_thumb2', 'wonderful', 'diamond1', 'diamond2')]
    sounds += ['audio%s/s_combo_%d.ogg' % (d, i) for d in 'BC' for i in range(1, 10)]
    if shutil.which('sox'):
        for name in (n for n in sounds if not os.path.exists(a + n)):
            os.makedirs(os.path.dirname(a + name), exist_ok=True)
            subprocess.run(['sox', '-n', '-r', '22050', '-c', '1', '-C', '-1', a + name, 'trim', '0', '0.1'], check=True)


def themes(folder):
    """The themes that the stand-in theme server (stubs/server/ThemeServer) serves: ac_<n>.zip for the downloaded
    activities of data/event_challenge.csv, each holding the picture of the map's special node
    (ActivityEventManager.loadTexture reads upload2/ac_<n>/<n>_1.jpg) and ac_<n>/md5.txt, a line "path<TAB>md5" for
    it (ResourceDownloader.checkFiles)."""
    os.makedirs(folder, exist_ok=True)
    for n, rgba in ((2, (40, 170, 160, 255)), (3, (230, 110, 90, 255)), (4, (160, 200, 60, 255))):
        image = png_data(136, 186, rgba)
        with zipfile.ZipFile('%s/ac_%d.zip' % (folder, n), 'w') as z:  # fixed entry dates: the same zip on each run
            z.writestr(zipfile.ZipInfo('ac_%d/%d_1.jpg' % (n, n)), image)
            z.writestr(zipfile.ZipInfo('ac_%d/md5.txt' % n), 'upload2/ac_%d/%d_1.jpg\t%s\n' % (n, n, hashlib.md5(image).hexdigest()))


if __name__ == '__main__':
    # launcher and notification icons (R.mipmap.*)
    png('src/main/res/mipmap/app_icon_mipmap.png', 48, 48, (83, 201, 91, 255))
    png('src/main/res/mipmap/ic_launcher.png', 48, 48, (40, 120, 220, 255))
    png('src/main/res/mipmap/loadng.png', 48, 48, (240, 200, 60, 255))
    # the game-over banner of the classic board (res/nomore.json)
    png('src/main/assets/res/nomore.png', 300, 80, (60, 60, 80, 230))
    # one solid colour per kind of UI part, stretched by the layouts in each folder (paths are relative to the layout)
    ui = {'panel': (45, 55, 85, 255),     # dialog and bar backgrounds
          'dark': (25, 25, 35, 255),      # bar troughs, masks, text backgrounds
          'blue': (50, 115, 210, 255),    # plain buttons and settings rows
          'green': (60, 170, 80, 255),    # go/play/yes buttons, switch on, progress, goal met
          'red': (205, 60, 55, 255),      # close/quit buttons and red notice dots
          'gray': (120, 120, 130, 255),   # disabled or locked parts, switch off, track not yet passed
          'gold': (235, 180, 40, 255),    # stars, frames, lock
          'violet': (140, 80, 200, 255),  # stand-in pictures: logo, block and badge icons
          'light': (255, 255, 255, 90)}   # pressed highlight over a row
    for folder, names in (('res', ui), ('res/map2', ('gold', 'gray', 'green', 'violet')),
                          ('res/map_center', ('blue', 'dark', 'green')),
                          ('cocos/dialog', ('dark', 'gray', 'green', 'panel', 'red')),
                          ('cocos/group', ('blue', 'gold', 'green', 'red'))):
        for name in names:
            png('src/main/assets/%s/%s.png' % (folder, name), 8, 8, ui[name])
    # daily puzzles: one picture per row of challenge/daily.csv (8x8 boards), and the empty-cell tile of the daily board
    for n, rgba in ((1, (90, 160, 220, 255)), (2, (230, 140, 70, 255)), (3, (120, 190, 100, 255))):
        png('src/main/assets/challenge/pics/%d.png' % n, 512, 512, rgba)
    png('src/main/assets/challenge/pics2/groundGrid.png', 53, 53, (70, 80, 110, 255))
    # the art that the code loads by name: textures, atlases, bitmap fonts, Spine skeletons, a particle effect, sounds
    art()
    themes('stubs/server/themes')
