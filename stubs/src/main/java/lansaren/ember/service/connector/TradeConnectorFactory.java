// Stand-in for the Ember API, written from its callers: the host creates each connector through its factory.
package lansaren.ember.service.connector;

public interface TradeConnectorFactory {
    TradeConnector create(TradeConnectorContext context);
}
