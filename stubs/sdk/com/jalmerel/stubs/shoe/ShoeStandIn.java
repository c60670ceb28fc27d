// A stand-in for the shoe device (see the class comment below).
package com.jalmerel.stubs.shoe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in for the shoe device. It answers the phone's 4-letter commands (HWID, BATT, SEND,
 * TIME, REAL, SHUT) with the shoe id, battery level, seven days of hourly steps set by its caller,
 * the time reply and live samples. Over classic Bluetooth each reply is a frame of a big-endian
 * int32 command, a big-endian int32 body length and the body; over BLE each reply is one or more
 * 20-byte notifications whose first 8 bytes are the same header.
 */
public class ShoeStandIn {
    private final String idPrefix;
    private final int idNumber;
    private final int battery;
    /** days[0] is today, days[i] is i days earlier; 24 hourly step counts each, as the shoe counts them. */
    private final int[][] days = new int[7][24];
    private final List<short[]> samples = new ArrayList<short[]>();
    private final List<String> received = new ArrayList<String>();
    private volatile boolean running;
    private byte[] bleDayBlock;

    public ShoeStandIn(String idPrefix, int idNumber, int battery) {
        this.idPrefix = idPrefix;
        this.idNumber = idNumber;
        this.battery = battery;
    }

    /** Sets the steps of one hour, dayBefore 0 being today. */
    public void setSteps(int dayBefore, int hour, int steps) {
        days[dayBefore][hour] = steps;
    }

    /** Adds one live sample (three axes) sent after REAL. */
    public void addSample(int a, int b, int c) {
        samples.add(new short[]{(short) a, (short) b, (short) c});
    }

    public synchronized List<String> receivedCommands() {
        return new ArrayList<String>(received);
    }

    private synchronized void record(String cmd) {
        received.add(cmd);
    }

    private static byte[] frame(int command, byte[] body) {
        byte[] out = new byte[8 + body.length];
        putBE(out, 0, command);
        putBE(out, 4, body.length);
        System.arraycopy(body, 0, out, 8, body.length);
        return out;
    }

    private static void putBE(byte[] b, int off, int v) {
        b[off] = (byte) (v >> 24);
        b[off + 1] = (byte) (v >> 16);
        b[off + 2] = (byte) (v >> 8);
        b[off + 3] = (byte) v;
    }

    private byte[] idBody() {
        byte[] body = new byte[12];
        byte[] p = idPrefix.getBytes();
        System.arraycopy(p, 0, body, 0, Math.min(4, p.length));
        putBE(body, 4, idNumber);
        return body;
    }

    /**
     * One hour: little-endian running steps (none), then little-endian total steps. A negative
     * count is an hour the shoe has not reached yet, sent as four 0xff bytes.
     */
    private static void putHour(byte[] b, int off, int steps) {
        if (steps < 0) {
            java.util.Arrays.fill(b, off, off + 4, (byte) 0xff);
            return;
        }
        b[off + 2] = (byte) steps;
        b[off + 3] = (byte) (steps >> 8);
    }

    /** Classic: 7 days x hours 6..21 x 4 bytes. */
    private byte[] classicDays() {
        byte[] body = new byte[7 * 16 * 4];
        for (int d = 0; d < 7; d++) {
            for (int h = 0; h < 16; h++) {
                putHour(body, d * 64 + h * 4, days[d][h + 6]);
            }
        }
        return body;
    }

    /** BLE: 7 days x 24 hours x 4 bytes. */
    private byte[] bleDays() {
        byte[] body = new byte[7 * 96];
        for (int d = 0; d < 7; d++) {
            for (int h = 0; h < 24; h++) {
                putHour(body, d * 96 + h * 4, days[d][h]);
            }
        }
        return body;
    }

    private byte[] liveBody(int from, int count, int size) {
        byte[] body = new byte[count * size];
        for (int i = 0; i < count; i++) {
            short[] s = samples.get(from + i);
            for (int k = 0; k < 3; k++) {
                body[i * size + k * 2] = (byte) s[k];
                body[i * size + k * 2 + 1] = (byte) (s[k] >> 8);
            }
        }
        return body;
    }

    /** Serves the classic socket: reads commands from the phone and writes frames back, until stop(). */
    public void serveClassic(final InputStream fromPhone, final OutputStream toPhone) {
        running = true;
        Thread t = new Thread("ShoeStandIn") {
            @Override
            public void run() {
                byte[] cmd = new byte[4];
                int n = 0;
                boolean timeFollows = false;
                while (running) {
                    int c;
                    try {
                        c = fromPhone.read();
                    } catch (IOException e) {
                        pause();
                        continue;
                    }
                    if (c < 0) {
                        pause();
                        continue;
                    }
                    cmd[n++] = (byte) c;
                    if (n < 4) {
                        continue;
                    }
                    n = 0;
                    if (timeFollows) {
                        timeFollows = false;
                        record("time");
                        continue;
                    }
                    String text = new String(cmd);
                    record(text);
                    try {
                        if ("HWID".equals(text)) {
                            toPhone.write(frame(6, idBody()));
                        } else if ("BATT".equals(text)) {
                            toPhone.write(frame(5, new byte[]{(byte) battery}));
                        } else if ("SEND".equals(text)) {
                            toPhone.write(frame(1, classicDays()));
                        } else if ("TIME".equals(text)) {
                            timeFollows = true;
                            toPhone.write(frame(2, new byte[0]));
                        } else if ("REAL".equals(text)) {
                            for (int i = 0; i + 4 <= samples.size(); i += 4) {
                                toPhone.write(frame(7, liveBody(i, 4, 6)));
                            }
                        } else if ("SHUT".equals(text)) {
                            running = false;
                        }
                        toPhone.flush();
                    } catch (IOException e) {
                        running = false;
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void stop() {
        running = false;
    }

    /** BLE: the 20-byte notifications that answer one 20-byte command written by the phone. */
    public List<byte[]> answerBle(byte[] command) {
        List<byte[]> out = new ArrayList<byte[]>();
        String text = new String(command, 0, 4);
        record(text);
        if ("HWID".equals(text)) {
            out.add(pad(frame(6, idBody())));
        } else if ("BATT".equals(text)) {
            out.add(pad(frame(5, new byte[]{(byte) battery})));
        } else if ("SEND".equals(text)) {
            int index = command[4];
            if (index == 0) {
                bleDayBlock = frame(1, bleDays());
            }
            byte[] part = new byte[20];
            System.arraycopy(bleDayBlock, index * 20, part, 0, 20);
            out.add(part);
        } else if ("TIME".equals(text)) {
            out.add(pad(frame(2, new byte[0])));
        } else if ("REAL".equals(text)) {
            for (int i = 0; i + 3 <= samples.size(); i += 3) {
                byte[] n = new byte[20];
                System.arraycopy(liveBody(i, 3, 6), 0, n, 2, 18);
                out.add(n);
            }
        }
        return out;
    }

    private static byte[] pad(byte[] b) {
        byte[] out = new byte[Math.max(20, b.length)];
        System.arraycopy(b, 0, out, 0, b.length);
        return out;
    }
}
