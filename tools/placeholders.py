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
