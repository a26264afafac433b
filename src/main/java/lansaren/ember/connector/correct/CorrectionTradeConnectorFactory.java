/*
 * Builds a new correction trade connector from each context it receives, keeping no state of its
 * own between calls.
 */
package lansaren.ember.connector.correct;

import lansaren.ember.service.connector.TradeConnectorContext;
import lansaren.ember.service.connector.TradeConnectorFactory;

public final class CorrectionTradeConnectorFactory
    implements TradeConnectorFactory
{
    @Override
    public CorrectionTradeConnector create(TradeConnectorContext context) {
        return new CorrectionTradeConnector(context);
    }
}
