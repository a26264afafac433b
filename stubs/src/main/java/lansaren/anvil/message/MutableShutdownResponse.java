// Stand-in for the Ember API, written from its callers: a service's answer to a shutdown request.
package lansaren.anvil.message;

import lansaren.anvil.util.AsciiStringBuilder;
import lansaren.anvil.util.annotation.Alphanumeric;
import lansaren.anvil.util.codec.AlphanumericCodec;

public final class MutableShutdownResponse {
    private long serviceId = Long.MIN_VALUE;

    public void setServiceId(@Alphanumeric long serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String toString() {
        return "ShutdownResponse serviceId=" + AlphanumericCodec.decode(serviceId, new AsciiStringBuilder());
    }
}
