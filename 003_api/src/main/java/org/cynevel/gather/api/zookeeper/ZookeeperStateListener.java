package org.cynevel.gather.api.zookeeper;

import java.util.List;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.state.ConnectionState;
import org.apache.curator.framework.state.ConnectionStateListener;
import org.apache.zookeeper.CreateMode;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.api.zookeeper.watcher.ZookeeperWatcher;

/**
 * A lost session drops its ephemeral nodes, so on a reconnect with a new session every recorded node
 * is created again.
 */
public class ZookeeperStateListener implements ConnectionStateListener {

    private Log log = LogFactory.getLog(getClass());

    List<ZookeeperWatcher.NodeData> nodeDatas = null;

    // 会话ID: the session the recorded nodes live in; a reconnect within it finds them still there
    private long sessionId = 0;

    public ZookeeperStateListener(List<ZookeeperWatcher.NodeData> nodeDatas){

        this.nodeDatas = nodeDatas;
    }
    @Override
    public void stateChanged(CuratorFramework curatorFramework, ConnectionState connectionState) {
        log.info("connectionState:{0}",connectionState);
        if(connectionState == ConnectionState.CONNECTED || connectionState == ConnectionState.RECONNECTED){
            // Waits for the connection; on a new session re-creates each node once. Returns when the
            // thread is interrupted.
            while(true) {
                try {
                    // Spins, since each call gives up after the client's connection timeout.
                    while(!curatorFramework.getZookeeperClient().blockUntilConnectedOrTimedOut()){
                    }
                    // The first connection, or a reconnect within the same session, keeps the nodes.
                    long current = curatorFramework.getZookeeperClient().getZooKeeper().getSessionId();
                    if(connectionState == ConnectionState.CONNECTED || current == sessionId){
                        sessionId = current;
                        return;
                    }
                    sessionId = current;
                    // 重新注册节点
                    log.info("nodeDatas:{0}",nodeDatas);
                    if(nodeDatas != null){
                        for(ZookeeperWatcher.NodeData node:nodeDatas) {
                            // Each call adds a new sequence suffix, so the path differs from the
                            // old one. Curator retries a lost connection itself; a node that still
                            // fails (bad path, no rights) is logged and the others go on.
                            try {
                                log.info("重新注册节点:{0}",curatorFramework.create().
                                        creatingParentsIfNeeded().
                                        withMode(CreateMode.EPHEMERAL_SEQUENTIAL).
                                        forPath(node.getParent()+"/"+node.getPrefix(),node.getData().getBytes("UTF-8")));
                            } catch (Exception e) {
                                log.error(e, "重新注册节点失败:{0}", node.getData());
                            }
                        }
                    }
                    return;
                }catch (InterruptedException e){
                    return;
                } catch (Exception e) {
                    // 出错时重新等待连接并重新注册
                }
            }
        }
    }
}
