// Stand-in for the Ember API, written from its callers: calls the handler's method for each event's kind.
package lansaren.ember.service;

import lansaren.ember.message.trade.MutableOrderEvent;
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

public final class OrderEventDispatcher<H extends OrderEventHandler> {
    private final H handler;

    public OrderEventDispatcher(H handler) {
        this.handler = handler;
    }

    public void dispatch(MutableOrderEvent event) {
        if (event instanceof MutableOrderNewEvent e) {
            handler.onOrderNewEvent(e);
        }
        else if (event instanceof MutableOrderPendingNewEvent e) {
            handler.onOrderPendingNewEvent(e);
        }
        else if (event instanceof MutableOrderRejectEvent e) {
            handler.onOrderRejectEvent(e);
        }
        else if (event instanceof MutableOrderCancelEvent e) {
            handler.onOrderCancelEvent(e);
        }
        else if (event instanceof MutableOrderCancelRejectEvent e) {
            handler.onOrderCancelRejectEvent(e);
        }
        else if (event instanceof MutableOrderReplaceEvent e) {
            handler.onOrderReplaceEvent(e);
        }
        else if (event instanceof MutableOrderReplaceRejectEvent e) {
            handler.onOrderReplaceRejectEvent(e);
        }
        else if (event instanceof MutableOrderTradeReportEvent e) {
            handler.onOrderTradeReportEvent(e);
        }
        else if (event instanceof MutableOrderTradeCorrectEvent e) {
            handler.onOrderTradeCorrectEvent(e);
        }
        else if (event instanceof MutableOrderTradeCancelEvent e) {
            handler.onOrderTradeCancelEvent(e);
        }
        else if (event instanceof MutableOrderStatusEvent e) {
            handler.onOrderStatusEvent(e);
        }
        else if (event instanceof MutableOrderRestateEvent e) {
            handler.onOrderRestateEvent(e);
        }
        else {
            throw new IllegalArgumentException("Unknown event kind: " + event);
        }
    }
}
