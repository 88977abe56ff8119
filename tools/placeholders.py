#!/usr/bin/env python3
"""Writes the placeholder art that the game loads and the first commit does not hold:
one solid shape per image. Run from the project root; what it writes is committed."""
import struct, zlib


def png(path, width, height, rgba):
    """A width x height PNG filled with one colour (r, g, b, a)."""
    row = b'\0' + bytes(rgba) * width
    raw = zlib.compress(row * height)

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))

    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', raw) + chunk(b'IEND', b''))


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
