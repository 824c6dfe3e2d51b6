/*
 * Stand-in for the app's API server (stubs/server): the media it makes itself. Audio is plain
 * PCM WAV (a tone per track, a different pitch each); images are small PNGs; video is a clear
 * DASH stream: an MPD, an fMP4 init segment and one media segment of H.264 frames coded as
 * I_PCM macroblocks (no encoder needed).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {
    private Media() {
    }

    // ---------------------------------------------------------------- audio

    /** 16-bit mono PCM WAV of a tone: pitch from index, seconds long. */
    static byte[] wav(int index, int sampleRate, double seconds) {
        int n = (int) Math.round(sampleRate * seconds);
        double freq = 261.63 * Math.pow(2, (index % 24) / 12.0);
        int fade = Math.max(1, sampleRate / 50);
        byte[] out = new byte[44 + n * 2];
        ascii(out, 0, "RIFF");
        le32(out, 4, 36 + n * 2);
        ascii(out, 8, "WAVE");
        ascii(out, 12, "fmt ");
        le32(out, 16, 16);
        le16(out, 20, 1);
        le16(out, 22, 1);
        le32(out, 24, sampleRate);
        le32(out, 28, sampleRate * 2);
        le16(out, 32, 2);
        le16(out, 34, 16);
        ascii(out, 36, "data");
        le32(out, 40, n * 2);
        for (int k = 0; k < n; k++) {
            double env = Math.min(1.0, Math.min(k, n - 1 - k) / (double) fade);
            double v = Math.sin(2 * Math.PI * freq * k / sampleRate) * 0.4 + Math.sin(4 * Math.PI * freq * k / sampleRate) * 0.1;
            le16(out, 44 + k * 2, (int) Math.round(v * env * 32767));
        }
        return out;
    }

    // ---------------------------------------------------------------- images

    /** A w×h RGB PNG: a diagonal gradient of the colour rgb. */
    static byte[] png(int rgb, int w, int h) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                double f = 0.55 + 0.45 * (x + y) / (double) (w + h);
                raw.write((int) (((rgb >> 16) & 0xff) * f));
                raw.write((int) (((rgb >> 8) & 0xff) * f));
                raw.write((int) ((rgb & 0xff) * f));
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = new byte[13];
        be32(ihdr, 0, w);
        be32(ihdr, 4, h);
        ihdr[8] = 8;
        ihdr[9] = 2;
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        be32(len, 0, data.length);
        out.writeBytes(len);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        be32(c, 0, (int) crc.getValue());
        out.writeBytes(c);
    }

    // ---------------------------------------------------------------- video (DASH)

    static final int VIDEO_W = 64;
    static final int VIDEO_H = 64;
    static final int VIDEO_FPS = 2;
    static final int VIDEO_TIMESCALE = 1000;

    /** The manifest: one video representation, one init and one media segment (relative URLs). */
    static String mpd(int seconds) {
        int ms = seconds * 1000;
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" profiles=\"urn:mpeg:dash:profile:isoff-live:2011\""
                + " minBufferTime=\"PT1S\" mediaPresentationDuration=\"PT" + seconds + "S\">\n"
                + " <Period id=\"0\" start=\"PT0S\">\n"
                + "  <AdaptationSet id=\"0\" contentType=\"video\" mimeType=\"video/mp4\" segmentAlignment=\"true\" startWithSAP=\"1\">\n"
                + "   <Representation id=\"v0\" codecs=\"avc1.42C01E\" bandwidth=\"" + (VIDEO_W * VIDEO_H * 12 * VIDEO_FPS) + "\""
                + " width=\"" + VIDEO_W + "\" height=\"" + VIDEO_H + "\" frameRate=\"" + VIDEO_FPS + "\">\n"
                + "    <SegmentTemplate timescale=\"" + VIDEO_TIMESCALE + "\" duration=\"" + ms + "\" startNumber=\"1\""
                + " initialization=\"init.mp4\" media=\"seg-$Number$.m4s\"/>\n"
                + "   </Representation>\n"
                + "  </AdaptationSet>\n"
                + " </Period>\n"
                + "</MPD>\n";
    }

    static byte[] videoInit() {
        byte[] sps = nal(0x67, sps());
        byte[] pps = nal(0x68, pps());
        Box avcC = new Box("avcC").u8(1).u8(sps[1] & 0xff).u8(sps[2] & 0xff).u8(sps[3] & 0xff).u8(0xff).u8(0xe1)
                .u16(sps.length).bytes(sps).u8(1).u16(pps.length).bytes(pps);
        Box avc1 = new Box("avc1").zeros(6).u16(1).zeros(16).u16(VIDEO_W).u16(VIDEO_H).u32(0x00480000).u32(0x00480000)
                .u32(0).u16(1).zeros(32).u16(0x18).u16(0xffff).box(avcC);
        Box stbl = new Box("stbl")
                .box(full("stsd", 0, 0).u32(1).box(avc1))
                .box(full("stts", 0, 0).u32(0))
                .box(full("stsc", 0, 0).u32(0))
                .box(full("stsz", 0, 0).u32(0).u32(0))
                .box(full("stco", 0, 0).u32(0));
        Box minf = new Box("minf")
                .box(full("vmhd", 0, 1).zeros(8))
                .box(new Box("dinf").box(full("dref", 0, 0).u32(1).box(full("url ", 0, 1))))
                .box(stbl);
        Box mdia = new Box("mdia")
                .box(full("mdhd", 0, 0).u32(0).u32(0).u32(VIDEO_TIMESCALE).u32(0).u16(0x55c4).u16(0))
                .box(full("hdlr", 0, 0).u32(0).ascii("vide").zeros(12).ascii("VideoHandler").u8(0))
                .box(minf);
        Box trak = new Box("trak")
                .box(full("tkhd", 0, 3).u32(0).u32(0).u32(1).u32(0).u32(0).zeros(8).u16(0).u16(0).u16(0).u16(0)
                        .matrix().u32(VIDEO_W << 16).u32(VIDEO_H << 16))
                .box(mdia);
        Box moov = new Box("moov")
                .box(full("mvhd", 0, 0).u32(0).u32(0).u32(VIDEO_TIMESCALE).u32(0).u32(0x00010000).u16(0x0100).zeros(10)
                        .matrix().zeros(24).u32(2))
                .box(trak)
                .box(new Box("mvex").box(full("trex", 0, 0).u32(1).u32(1).u32(0).u32(0).u32(0)));
        Box ftyp = new Box("ftyp").ascii("isom").u32(0x200).ascii("isom").ascii("iso6").ascii("dash").ascii("avc1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ftyp.toBytes());
        out.writeBytes(moov.toBytes());
        return out.toByteArray();
    }

    /** The one media segment: seconds × VIDEO_FPS IDR frames of colour rgb with a moving bar. */
    static byte[] videoSegment(int rgb, int seconds) {
        int frames = seconds * VIDEO_FPS;
        int frameDur = VIDEO_TIMESCALE / VIDEO_FPS;
        byte[][] samples = new byte[frames][];
        int total = 0;
        for (int f = 0; f < frames; f++) {
            byte[] slice = nal(0x65, slice(f, rgb, frames));
            byte[] s = new byte[4 + slice.length];
            be32(s, 0, slice.length);
            System.arraycopy(slice, 0, s, 4, slice.length);
            samples[f] = s;
            total += s.length;
        }
        // trun: data offset, per-sample duration and size
        Box trun = full("trun", 0, 0x000301).u32(frames).u32(0);
        for (byte[] s : samples) trun.u32(frameDur).u32(s.length);
        Box traf = new Box("traf")
                .box(full("tfhd", 0, 0x020000).u32(1))
                .box(full("tfdt", 1, 0).u32(0).u32(0))
                .box(trun);
        Box moof = new Box("moof").box(full("mfhd", 0, 0).u32(1)).box(traf);
        byte[] moofBytes = moof.toBytes();
        // patch trun's data_offset: moof size + mdat header
        int at = indexOf(moofBytes, "trun") + 4 + 4 + 4;
        be32(moofBytes, at, moofBytes.length + 8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(moofBytes);
        byte[] hdr = new byte[8];
        be32(hdr, 0, 8 + total);
        ascii(hdr, 4, "mdat");
        out.writeBytes(hdr);
        for (byte[] s : samples) out.writeBytes(s);
        return out.toByteArray();
    }

    private static int indexOf(byte[] b, String type) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        outer:
        for (int i = 0; i + 4 <= b.length; i++) {
            for (int j = 0; j < 4; j++) if (b[i + j] != t[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Baseline profile, level 3.0, 4:2:0, POC type 2, VIDEO_W×VIDEO_H. */
    private static byte[] sps() {
        Bits b = new Bits();
        b.u(8, 66).u(8, 0xc0).u(8, 30);
        b.ue(0);            // seq_parameter_set_id
        b.ue(0);            // log2_max_frame_num_minus4
        b.ue(2);            // pic_order_cnt_type
        b.ue(1);            // max_num_ref_frames
        b.u(1, 0);          // gaps_in_frame_num_value_allowed_flag
        b.ue(VIDEO_W / 16 - 1);
        b.ue(VIDEO_H / 16 - 1);
        b.u(1, 1);          // frame_mbs_only_flag
        b.u(1, 1);          // direct_8x8_inference_flag
        b.u(1, 0);          // frame_cropping_flag
        b.u(1, 0);          // vui_parameters_present_flag
        return b.trailing();
    }

    private static byte[] pps() {
        Bits b = new Bits();
        b.ue(0).ue(0);      // pps id, sps id
        b.u(1, 0).u(1, 0);  // CAVLC, no bottom_field_pic_order
        b.ue(0);            // num_slice_groups_minus1
        b.ue(0).ue(0);      // num_ref_idx_l0/l1_default_active_minus1
        b.u(1, 0).u(2, 0);  // weighted pred / bipred
        b.se(0).se(0).se(0); // pic_init_qp/qs_minus26, chroma_qp_index_offset
        b.u(1, 0).u(1, 0).u(1, 0); // deblocking control, constrained intra, redundant_pic_cnt
        return b.trailing();
    }

    /** An IDR I slice of I_PCM macroblocks. */
    private static byte[] slice(int frame, int rgb, int frames) {
        int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, bl = rgb & 0xff;
        int y = clamp((int) (16 + 0.257 * r + 0.504 * g + 0.098 * bl));
        int u = clamp((int) (128 - 0.148 * r - 0.291 * g + 0.439 * bl));
        int v = clamp((int) (128 + 0.439 * r - 0.368 * g - 0.071 * bl));
        int barX = frames <= 1 ? 0 : frame * (VIDEO_W - 8) / (frames - 1);
        Bits b = new Bits();
        b.ue(0);            // first_mb_in_slice
        b.ue(7);            // slice_type I (all)
        b.ue(0);            // pps id
        b.u(4, 0);          // frame_num
        b.ue(frame & 1);    // idr_pic_id
        b.u(1, 0).u(1, 0);  // dec_ref_pic_marking: no_output_of_prior_pics, long_term_reference
        b.se(0);            // slice_qp_delta
        int mbw = VIDEO_W / 16, mbh = VIDEO_H / 16;
        for (int my = 0; my < mbh; my++) {
            for (int mx = 0; mx < mbw; mx++) {
                b.ue(25);   // mb_type I_PCM
                b.align0();
                for (int py = 0; py < 16; py++) {
                    for (int px = 0; px < 16; px++) {
                        int x = mx * 16 + px;
                        b.u(8, x >= barX && x < barX + 8 ? 235 : y);
                    }
                }
                for (int k = 0; k < 64; k++) b.u(8, u);
                for (int k = 0; k < 64; k++) b.u(8, v);
            }
        }
        return b.trailing();
    }

    private static int clamp(int c) {
        return Math.max(16, Math.min(235, c));
    }

    /** NAL unit with header byte, emulation prevention applied to the RBSP. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte x : rbsp) {
            int c = x & 0xff;
            if (zeros >= 2 && c <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(c);
            zeros = c == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    /** Bit writer with Exp-Golomb codes. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int cur;
        private int n;

        Bits u(int bits, int value) {
            for (int k = bits - 1; k >= 0; k--) {
                cur = (cur << 1) | ((value >> k) & 1);
                if (++n == 8) {
                    out.write(cur);
                    cur = 0;
                    n = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int v = value + 1;
            int len = 32 - Integer.numberOfLeadingZeros(v);
            u(len - 1, 0);
            return u(len, v);
        }

        Bits se(int value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        Bits align0() {
            while (n != 0) u(1, 0);
            return this;
        }

        byte[] trailing() {
            u(1, 1);
            align0();
            return out.toByteArray();
        }
    }

    /** ISO BMFF box builder. */
    private static final class Box {
        private final String type;
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        Box(String type) {
            this.type = type;
        }

        Box u8(int v) {
            body.write(v);
            return this;
        }

        Box u16(int v) {
            body.write(v >> 8);
            body.write(v);
            return this;
        }

        Box u32(int v) {
            byte[] b = new byte[4];
            be32(b, 0, v);
            body.writeBytes(b);
            return this;
        }

        Box zeros(int count) {
            body.writeBytes(new byte[count]);
            return this;
        }

        Box ascii(String s) {
            body.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
            return this;
        }

        Box bytes(byte[] b) {
            body.writeBytes(b);
            return this;
        }

        Box matrix() {
            return u32(0x00010000).u32(0).u32(0).u32(0).u32(0x00010000).u32(0).u32(0).u32(0).u32(0x40000000);
        }

        Box box(Box child) {
            body.writeBytes(child.toBytes());
            return this;
        }

        byte[] toBytes() {
            byte[] b = body.toByteArray();
            byte[] out = new byte[8 + b.length];
            be32(out, 0, out.length);
            Media.ascii(out, 4, type);
            System.arraycopy(b, 0, out, 8, b.length);
            return out;
        }
    }

    private static Box full(String type, int version, int flags) {
        return new Box(type).u32((version << 24) | flags);
    }

    // ---------------------------------------------------------------- bytes

    private static void ascii(byte[] b, int at, String s) {
        byte[] a = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(a, 0, b, at, a.length);
    }

    private static void le16(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    private static void le32(byte[] b, int at, int v) {
        le16(b, at, v);
        le16(b, at + 2, v >> 16);
    }

    static void be32(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 24);
        b[at + 1] = (byte) (v >> 16);
        b[at + 2] = (byte) (v >> 8);
        b[at + 3] = (byte) v;
    }
}
