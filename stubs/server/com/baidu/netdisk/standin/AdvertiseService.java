/*
 * Stand-in for the app's cloud server: the advertises. What is published here becomes the
 * "advertises" section of the client config (see ConfigService), in the shape the app's
 * Advertises model reads ({"advertises_info":[...],"ver":...}). The flash-screen images are PNGs
 * this service draws itself, one solid colour per advertise, at the three sizes the app picks from.
 */
package com.baidu.netdisk.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class AdvertiseService {

    /** The config section the app asks for. */
    private static final String SECTION = "advertises";

    /** Flash image sizes (width, height) by density, as the app's FlashImage names them. */
    private static final String[] DENSITIES = {"xhdpi", "hdpi", "mdpi"};
    private static final int[][] SIZES = {{720, 1280}, {480, 800}, {320, 480}};

    private final StandInServer server;

    /** Published advertises (JSON objects), by id, in publishing order. */
    private final Map<String, String> advertises = new LinkedHashMap<String, String>();

    /** Drawn images, by "id/density". */
    private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

    AdvertiseService(StandInServer server) {
        this.server = server;
        server.route("/standin/advertise/image", this::image);
    }

    /**
     * Publishes a flash-screen advertise (type 2) shown from begin to end (seconds) on the given
     * pages (the app's page ids). Its images are drawn in a colour made from its id.
     *
     * @return the config version that holds it
     */
    public synchronized int publishFlashScreen(String id, long begin, long end, int... pageIds) {
        int rgb = 0x204080 ^ (id.hashCode() & 0xffffff);
        StringBuilder flash = new StringBuilder("{");
        for (int i = 0; i < DENSITIES.length; i++) {
            byte[] png = png(SIZES[i][0], SIZES[i][1], rgb);
            images.put(id + "/" + DENSITIES[i], png);
            if (i > 0) {
                flash.append(',');
            }
            flash.append("\"image_").append(DENSITIES[i]).append("_url\":")
                    .append(StandInServer.quote(imageUrl(id, DENSITIES[i])))
                    .append(",\"image_").append(DENSITIES[i]).append("_size\":").append(png.length);
        }
        flash.append('}');
        StringBuilder pages = new StringBuilder();
        for (int page : pageIds) {
            if (pages.length() > 0) {
                pages.append(',');
            }
            pages.append(page);
        }
        advertises.put(id, "{\"id\":" + StandInServer.quote(id) + ",\"type\":2"
                + ",\"period\":{\"begin\":" + begin + ",\"end\":" + end + "}"
                + ",\"show_page_id_list\":[" + pages + "]"
                + ",\"is_back_key_enable\":true,\"is_subadvertise\":false"
                + ",\"flash_image\":" + flash + "}");
        return publish();
    }

    /**
     * Takes an advertise off the config.
     *
     * @return the config version without it
     */
    public synchronized int withdraw(String id) {
        advertises.remove(id);
        return publish();
    }

    private int publish() {
        int version = server.config.version(SECTION) + 1;
        StringBuilder list = new StringBuilder();
        for (String advertise : advertises.values()) {
            if (list.length() > 0) {
                list.append(',');
            }
            list.append(advertise);
        }
        return server.config.publish(SECTION,
                "{\"advertises_info\":[" + list + "],\"ver\":\"" + version + "\"}");
    }

    private String imageUrl(String id, String density) {
        return "http://" + server.domain() + "/standin/advertise/image?id=" + id + "&density=" + density;
    }

    private Object image(Request request) {
        String key = request.param("id") + "/" + request.param("density");
        byte[] png = images.get(key);
        if (png == null) {
            return new StandInServer.Reply(404, "text/plain", "no such image".getBytes());
        }
        return new StandInServer.Reply(200, "image/png", png);
    }

    /** A PNG of one colour: 8-bit RGB, every row unfiltered. */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                deflater.write(row);
            }
            deflater.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, width);
            writeInt(header, height);
            header.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] name = type.getBytes("US-ASCII");
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
