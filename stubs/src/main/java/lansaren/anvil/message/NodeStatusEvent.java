// Stand-in for the Ember API, written from its callers: tells a service its node's new role.
package lansaren.anvil.message;

public final class NodeStatusEvent {
    private final NodeStatus nodeStatus;

    public NodeStatusEvent(NodeStatus nodeStatus) {
        this.nodeStatus = nodeStatus;
    }

    public NodeStatus getNodeStatus() {
        return nodeStatus;
    }
}
