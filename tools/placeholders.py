#!/usr/bin/env python3
"""Writes the placeholder drawables of src/main/res/drawable: one solid shape each, in colours
that tell things and a control's states apart. Standard library only; run from the repository."""
import colorsys, os, struct, zlib

OUT = os.path.join(os.path.dirname(__file__), "..", "src", "main", "res", "drawable")


def png(name, w, h, rgb, shape="rect"):
    rows = []
    for y in range(h):
        row = bytearray(b"\0")
        for x in range(w):
            if shape == "circle":
                inside = (x - w / 2 + .5) ** 2 + (y - h / 2 + .5) ** 2 <= (min(w, h) / 2 - 1) ** 2
            else:
                inside = True
            row += bytes(rgb) + (b"\xff" if inside else b"\0")
        rows.append(bytes(row))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
    data += chunk(b"IDAT", zlib.compress(b"".join(rows), 9)) + chunk(b"IEND", b"")
    with open(os.path.join(OUT, name + ".png"), "wb") as f:
        f.write(data)


os.makedirs(OUT, exist_ok=True)
# menu buttons under white text: normal dark blue, pressed orange, selected green
for name, rgb in [("menu1_n", (40, 70, 120)), ("menu1_p", (220, 120, 0)), ("menu1_s", (30, 120, 50)),
                  ("menu2_n", (60, 60, 90)), ("menu2_p", (220, 120, 0)), ("menu5", (30, 120, 50)),
                  ("menu3_n", (90, 40, 90)), ("menu3_p", (220, 120, 0)), ("menu3_s", (30, 120, 50)),
                  ("menu4_0", (20, 90, 110)), ("menu7", (30, 120, 50))]:
    png(name, 48, 35, rgb)
png("on", 30, 30, (255, 30, 30), "circle")       # LED lit
png("off", 30, 30, (70, 70, 70), "circle")       # LED dark
png("bg", 24, 36, (38, 50, 56))                  # main body background
png("btn_layout_bg", 19, 35, (55, 71, 79))       # button grid background
png("button_normal", 39, 31, (64, 64, 64))       # a button without an image, under white text
png("folder", 32, 32, (240, 200, 40))
png("uponelevel", 32, 32, (40, 200, 220))
png("image", 32, 32, (200, 60, 200))
png("icon", 48, 48, (30, 110, 230), "circle")
for n in range(1, 147):                          # icon list: a circle of its own hue each
    r, g, b = colorsys.hsv_to_rgb((n - 1) / 146.0, 0.85 if n % 2 else 0.55, 0.95)
    png("btn_%02d" % n, 39, 31, (int(r * 255), int(g * 255), int(b * 255)), "circle")
