package com.bratemex.android.network.base;

public enum GJOutPacket$Method {
        GET("GET"), POST("POST");
        private String value;

        GJOutPacket$Method(String value) {
            this.value = value;
        }

        /**
         * Every int except 1 maps to GET, including unknown values.
         */
        public static GJOutPacket$Method valueOf(int value) {
            GJOutPacket$Method rs = GJOutPacket$Method.GET;
            switch (value) {
                case 0 :
                    rs = GJOutPacket$Method.GET;
                    break;
                case 1 :
                    rs = GJOutPacket$Method.POST;
                    break;
            }
            return rs;
        }

        /**
         * The value is the exact HTTP method token passed to setRequestMethod.
         */
        public String getVaule() {
            return value;
        }
    };
