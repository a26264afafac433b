// Stand-in for the Ember API, written from its callers: whether a fill reports a multi-leg instrument or one of its legs.
package lansaren.ember.message.trade;

public enum MultiLegReportingType {
    MULTI_LEG_SECURITY,
    INDIVIDUAL_LEG_SECURITY
}
