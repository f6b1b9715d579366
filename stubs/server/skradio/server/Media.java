package skradio.server;

import skradio.server.StubServer.Raw;
import skradio.server.StubServer.Request;
import skradio.server.Store.Menu;
import skradio.server.Store.Song;
import skradio.server.Store.Upload;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stands in for the image, media and lyric hosts the catalogue points at: /static/* answers a small
 * placeholder PNG (its colour taken from the name), /media/* a second of silent MP3 (or WAV), or
 * a few bytes of MP4 for *.mp4, /lrc/* the LRC text built from the song whose lyric URL it is (in GBK, as
 * the app's reader takes a file without a byte-order mark), and
 * /upload/* the files posted to quickUpload.
 */
public class Media {

    final StubServer server;
    final Store st;

    Media(StubServer server) {
        this.server = server;
        this.st = server.store();
    }

    void register() {
        server.prefix("/static/", r -> new Raw(200, "image/png", png(r.path)));
        server.prefix("/media/", this::media);
        server.prefix("/lrc/", this::lrc);
        server.prefix("/upload/", this::upload);
    }

    static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    static Raw missing(String path) { return new Raw(404, "text/plain; charset=utf-8", ("no such file: " + path).getBytes(StandardCharsets.UTF_8)); }

    Object upload(Request r) {
        Upload u = st.uploads.get(r.path.substring("/upload/".length()));
        return u == null ? missing(r.path) : new Raw(200, u.type, u.bytes);
    }

    Object media(Request r) throws IOException {
        String p = r.path.toLowerCase();
        if (p.endsWith(".mp4")) // ftyp box only
            return new Raw(200, "video/mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                    'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        if (p.endsWith(".wav")) return new Raw(200, "audio/wav", wav());
        byte[] mp3 = new byte[417 * 40]; // 40 silent MPEG-1 layer III frames, 128 kbit/s, 44.1 kHz: about one second
        for (int i = 0; i < mp3.length; i += 417) {
            mp3[i] = (byte) 0xFF; mp3[i + 1] = (byte) 0xFB; mp3[i + 2] = (byte) 0x90; mp3[i + 3] = (byte) 0x64;
        }
        return new Raw(200, "audio/mpeg", mp3);
    }

    static byte[] wav() throws IOException {
        int rate = 8000, n = rate; // one second, 8 bit mono
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("RIFF"); out.writeInt(Integer.reverseBytes(36 + n)); out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16)); out.writeShort(Short.reverseBytes((short) 1)); out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(rate)); out.writeInt(Integer.reverseBytes(rate));
        out.writeShort(Short.reverseBytes((short) 1)); out.writeShort(Short.reverseBytes((short) 8));
        out.writeBytes("data"); out.writeInt(Integer.reverseBytes(n));
        for (int i = 0; i < n; i++) out.write(128);
        return bytes.toByteArray();
    }

    /** [ti]/[ar]/[length] tags, the title at 0:00, then the song's lyric lines spread over its duration. */
    Object lrc(Request r) {
        String url = st.baseUrl + r.path;
        for (Menu m : st.catalogue.menus)
            for (Song s : m.songs) {
                if (!url.equals(s.lrc)) continue;
                StringBuilder sb = new StringBuilder();
                sb.append("[ti:").append(s.title).append("]\n[ar:").append(m.title).append("]\n[al:").append(m.title)
                        .append("]\n[length:").append(String.format("%02d:%02d", s.duration / 60, s.duration % 60)).append("]\n")
                        .append("[00:00.00]").append(s.title).append('\n');
                int n = s.lyrics.size();
                for (int i = 0; i < n; i++) {
                    int centis = (int) ((long) s.duration * 100 * (i + 1) / (n + 1));
                    sb.append(String.format("[%02d:%02d.%02d]", centis / 6000, centis / 100 % 60, centis % 100))
                            .append(s.lyrics.get(i)).append('\n');
                }
                return new Raw(200, "text/plain; charset=GBK", sb.toString().getBytes(java.nio.charset.Charset.forName("GBK")));
            }
        return missing(r.path);
    }

    /** A 16x16 PNG in one colour derived from the name. */
    static byte[] png(String name) throws IOException {
        int w = 16, h = 16, rgb = name.hashCode() | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw.toByteArray()); }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w); hd.writeInt(h); hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
