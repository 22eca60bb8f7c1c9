// Stand-in for the Tencent COS XML SDK's com.tencent.cos.xml.CosXmlServiceConfig: only the host the
// objects live on ("http://host:port", objects at {host}/cos/<key>), the app's object store.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String host;

    private CosXmlServiceConfig(Builder builder) {
        host = builder.host;
    }

    public String getHost() {
        return host;
    }

    public static class Builder {
        private String host;

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
