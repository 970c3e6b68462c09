// Stand-in for a secure element holding the transit applet: the phone's SIM behind the Open Mobile API
// (SIM: the issuer domain and the applet the carrier ships unpersonalised), and the one in a bracelet
// (the bracelet SDK stand-in makes one, issued with its card number). The transit applet keeps its
// personalisation state, logical card number, balance (fen) and records (ten slots a file, empty ones
// all zero), and answers the file selects, reads, PIN verify, STORE DATA (personalisation) and load
// (INITIALIZE/CREDIT FOR LOAD) commands the app and its server send.
package org.simalliance.openmobileapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public final class SimCard {

    static final String ISSUER_DOMAIN = "A000000003000000";
    public static final String TRANSIT = "A00000000386980700";
    static final SimCard SIM = new SimCard();

    String persoState = "00";
    String cardNumber = "0000000000000000";
    int balance;
    int pending;
    final List<String> rides = new ArrayList<>();
    final List<String> topUps = new ArrayList<>();

    private SimCard() {
    }

    /** A card issued with its logical card number before it reaches the user. */
    public SimCard(String cardNumber) {
        this.cardNumber = cardNumber;
        persoState = "01";
    }

    public String transmit(String aid, String c) {
        if (c.length() > 10 && c.length() == 2 * (6 + Integer.parseInt(c.substring(8, 10), 16))) {
            // a command with data may end with Le, as the Open Mobile API accessor sends it: read it without
            c = c.substring(0, c.length() - 2);
        }
        if (aid.equals(ISSUER_DOMAIN)) {
            return c.startsWith("80E6") || c.startsWith("80E4") ? "9000" : "6D00";
        }
        if (c.startsWith("00A4") || c.equals("0020000003123456")) {
            return "9000";
        } else if (c.equals("00B0910001")) {
            return persoState + "9000";
        } else if (c.startsWith("80E2")) {
            // STORE DATA: the logical card number the server issues
            cardNumber = c.substring(10, 26);
            persoState = "01";
            return "9000";
        } else if (!persoState.equals("01")) {
            return "6985";
        } else if (c.equals("00B095001E")) {
            return "000000000000000000000000" + cardNumber + "00000000000000000000" + "9000";
        } else if (c.equals("80CA000009")) {
            return "01" + cardNumber.substring(8) + "00000000" + "9000";
        } else if (c.equals("805C000204")) {
            return String.format("%08X", balance) + "9000";
        } else if (c.equals("00B202B830")) {
            return "0000000018" + "9000";
        } else if (c.startsWith("00B2") && (c.endsWith("C417") || c.endsWith("D417"))) {
            List<String> file = c.endsWith("C417") ? rides : topUps;
            int index = Integer.parseInt(c.substring(4, 6), 16) - 1;
            return index < file.size() ? file.get(index) + "9000" : index < 10 ? String.format("%046d", 0) + "9000" : "6A83";
        } else if (c.startsWith("805000020B")) {
            pending = Integer.parseInt(c.substring(12, 20), 16);
            return String.format("%08X", balance) + "0001" + "0100" + "00000000" + "00000000" + "9000";
        } else if (c.startsWith("805200000B")) {
            balance += pending;
            topUps.add(0, "0000000000" + String.format("%08X", pending) + "02" + "000000000000" + c.substring(10, 24));
            pending = 0;
            return "00000000" + "9000";
        }
        return "6D00";
    }

    static final class SimReader extends Reader {
        private final SEService service;

        SimReader(SEService service) {
            this.service = service;
        }

        public String getName() {
            return "SIM1";
        }

        public SEService getSEService() {
            return service;
        }

        public Session openSession() {
            return new Session() {
                private boolean closed;

                public Channel openLogicalChannel(byte[] aid) {
                    final String name = hex(aid);
                    if (!name.equals(ISSUER_DOMAIN) && !name.equals(TRANSIT)) {
                        throw new NoSuchElementException("no applet " + name);
                    }
                    return new Channel() {
                        public byte[] transmit(byte[] command) throws IOException {
                            if (closed) {
                                throw new IOException("session closed");
                            }
                            return bytes(SIM.transmit(name, hex(command)));
                        }

                        public byte[] getSelectResponse() {
                            return bytes("9000");
                        }

                        public void close() {
                        }
                    };
                }

                public boolean isClosed() {
                    return closed;
                }

                public void close() {
                    closed = true;
                }
            };
        }
    }

    static String hex(byte[] data) {
        StringBuilder out = new StringBuilder();
        for (byte b : data) {
            out.append(String.format("%02X", b & 0xFF));
        }
        return out.toString();
    }

    static byte[] bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
