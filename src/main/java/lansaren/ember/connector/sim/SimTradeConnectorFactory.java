/*
 * Implements the connector factory by creating a new SimTradeConnector for each context it
 * receives.
 */
package lansaren.ember.connector.sim;

import lansaren.ember.service.connector.TradeConnectorContext;
import lansaren.ember.service.connector.TradeConnectorFactory;

public final class SimTradeConnectorFactory
    implements TradeConnectorFactory
{
    @Override
    public SimTradeConnector create(TradeConnectorContext context) {
        // Nothing is cached, so each call yields a separate instance.
        return new SimTradeConnector(context);
    }
}
