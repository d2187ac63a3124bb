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
 * A lost session drops its ephemeral nodes, so on reconnect every recorded node is created again.
 */
public class ZookeeperStateListener implements ConnectionStateListener {

    private Log log = LogFactory.getLog(getClass());

    List<ZookeeperWatcher.NodeData> nodeDatas = null;

    public ZookeeperStateListener(List<ZookeeperWatcher.NodeData> nodeDatas){

        this.nodeDatas = nodeDatas;
    }
    @Override
    public void stateChanged(CuratorFramework curatorFramework, ConnectionState connectionState) {
        log.info("connectionState:{0}",connectionState);
        if(connectionState == ConnectionState.RECONNECTED){
            // Loops until all nodes are re-created or the thread is interrupted. Any other error
            // goes back to waiting for a connection.
            while(true) {
                try {
                    // Spins, since each call gives up after the client's connection timeout.
                    while(!curatorFramework.getZookeeperClient().blockUntilConnectedOrTimedOut()){
                    }
                    // 重新注册节点
                    log.info("nodeDatas:{0}",nodeDatas);
                    if(nodeDatas != null){
                        for(ZookeeperWatcher.NodeData node:nodeDatas) {
                            // Each call adds a new sequence suffix, so the path differs from the
                            // old one.
                            log.info("重新注册节点:{0}",curatorFramework.create().
                                    creatingParentsIfNeeded().
                                    withMode(CreateMode.EPHEMERAL_SEQUENTIAL).
                                    forPath(node.getParent()+"/"+node.getPrefix(),node.getData().getBytes("UTF-8")));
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
