// Stand-in for the Ember API, written from its callers: the node's role in the cluster.
package lansaren.anvil.message;

public enum NodeStatus {
    BOOTSTRAP,
    LEADER
}
