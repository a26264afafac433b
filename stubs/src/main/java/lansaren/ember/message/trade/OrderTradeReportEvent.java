// Stand-in for the Ember API, written from its callers: a fill, as read by others.
package lansaren.ember.message.trade;

public interface OrderTradeReportEvent {
    CharSequence getEventId();
}
