// Stand-in for the Ember API, written from its callers: receives the order events that a connector sends.
package lansaren.ember.service;

import lansaren.ember.message.trade.MutableOrderNewEvent;
import lansaren.ember.message.trade.MutableOrderPendingNewEvent;
import lansaren.ember.message.trade.MutableOrderRejectEvent;
import lansaren.ember.message.trade.MutableOrderCancelEvent;
import lansaren.ember.message.trade.MutableOrderCancelRejectEvent;
import lansaren.ember.message.trade.MutableOrderReplaceEvent;
import lansaren.ember.message.trade.MutableOrderReplaceRejectEvent;
import lansaren.ember.message.trade.MutableOrderTradeReportEvent;
import lansaren.ember.message.trade.MutableOrderTradeCorrectEvent;
import lansaren.ember.message.trade.MutableOrderTradeCancelEvent;
import lansaren.ember.message.trade.MutableOrderStatusEvent;
import lansaren.ember.message.trade.MutableOrderRestateEvent;

public interface OrderEventHandler {
    void onOrderNewEvent(MutableOrderNewEvent event);

    void onOrderPendingNewEvent(MutableOrderPendingNewEvent event);

    void onOrderRejectEvent(MutableOrderRejectEvent event);

    void onOrderCancelEvent(MutableOrderCancelEvent event);

    void onOrderCancelRejectEvent(MutableOrderCancelRejectEvent event);

    void onOrderReplaceEvent(MutableOrderReplaceEvent event);

    void onOrderReplaceRejectEvent(MutableOrderReplaceRejectEvent event);

    void onOrderTradeReportEvent(MutableOrderTradeReportEvent event);

    void onOrderTradeCorrectEvent(MutableOrderTradeCorrectEvent event);

    void onOrderTradeCancelEvent(MutableOrderTradeCancelEvent event);

    void onOrderStatusEvent(MutableOrderStatusEvent event);

    void onOrderRestateEvent(MutableOrderRestateEvent event);
}
