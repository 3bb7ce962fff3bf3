#!/bin/sh
# Makes the media of the stand-in content set from generated test patterns (nothing is
# downloaded): a short MP4, an HLS playlist with segments, an MP3, PNG covers, a PDF, an HPUB issue zip and WebVTT
# captions. Needs ffmpeg and python3. Run from the repository root:  sh stubs/server/make_media.sh
set -e
CONTENT=stubs/server/content
FFMPEG="ffmpeg -v error -y"
$FFMPEG -f lavfi -i testsrc=size=160x90:rate=10:duration=2 -f lavfi -i sine=frequency=440:duration=2 \
   -c:v libx264 -preset veryslow -crf 45 -pix_fmt yuv420p -c:a aac -b:a 8k -ac 1 -movflags +faststart $CONTENT/media/clip.mp4
$FFMPEG -f lavfi -i testsrc2=size=160x90:rate=10:duration=2 -f lavfi -i sine=frequency=660:duration=2 \
   -c:v libx264 -preset veryslow -crf 45 -pix_fmt yuv420p -g 10 -c:a aac -b:a 8k -ac 1 \
   -f hls -hls_time 1 -hls_list_size 0 -hls_segment_filename $CONTENT/media/hls/seg%d.ts $CONTENT/media/hls/index.m3u8
$FFMPEG -f lavfi -i sine=frequency=330:duration=2 -c:a libmp3lame -b:a 8k -ac 1 -ar 8000 $CONTENT/media/episode.mp3
for spec in video:1f6feb live:d73a49 series:6f42c1 article:2da44e gallery:bf8700 pdf:8250df audio:0969da image:cf222e section:57606a; do
  name=${spec%%:*}; color=${spec#*:}
  $FFMPEG -f lavfi -i color=c=0x$color:s=320x180 -frames:v 1 $CONTENT/images/$name.png
done
python3 - "$CONTENT" <<'PY'
import sys
content = sys.argv[1]
# A one-page PDF issue with a line of text.
objs = [b"<< /Type /Catalog /Pages 2 0 R >>",
        b"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        b"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        None,
        b"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
text = b"BT /F1 18 Tf 40 100 Td (Harbour Quarterly, Issue 1) Tj ET"
objs[3] = b"<< /Length %d >>\nstream\n" % len(text) + text + b"\nendstream"
out = b"%PDF-1.4\n"
offsets = []
for i, o in enumerate(objs, 1):
    offsets.append(len(out))
    out += b"%d 0 obj\n" % i + o + b"\nendobj\n"
xref = len(out)
out += b"xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1)
for off in offsets:
    out += b"%010d 00000 n \n" % off
out += b"trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)
open(content + "/media/issue.pdf", "wb").write(out)
open(content + "/media/captions.vtt", "w").write(
    "WEBVTT\n\n00:00:00.000 --> 00:00:01.000\nThe harbour at dawn.\n\n00:00:01.000 --> 00:00:02.000\nBoats head out.\n")
# An HPUB issue: book.json naming its one chapter, and the chapter page.
import json, zipfile
with zipfile.ZipFile(content + "/media/almanac.zip", "w", zipfile.ZIP_DEFLATED) as z:
    chapter = {"url": "ch-almanac-tides.html", "title": "The Year in Tides", "metadata": {"id": "ch-almanac-tides", "section": "Almanac"}}
    z.writestr("book.json", json.dumps({"title": "Harbour Almanac", "contents": [{"metadata": {"id": "almanac", "section": "Almanac"}, "contents": [chapter]}]}))
    z.writestr("ch-almanac-tides.html", "<html><body><h1>The Year in Tides</h1><p>Spring tides come with the new and the full moon.</p></body></html>")
PY
