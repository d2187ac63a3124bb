/*
 * Facade that obtains a ChannelConfig and hands it to ChannelManager. The config comes from a
 * Spring bean, from a named config file read through ConfigLoader, or straight from the caller.
 * initChannel must be called before connectToServer, closeConnect or shutdown, because it is the
 * method that sets the manager.
 */
package org.cynevel.gather.api.tool;

import java.util.List;

import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.commons.spring.utils.SpringTool;
import org.cynevel.gather.api.manager.ChannelManager;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.config.ConfigException;
import org.cynevel.gather.config.ConfigLoader;

/**
 * gather api
 */
public class GatherAPI {

    private Log log = LogFactory.getLog(this.getClass());
    private ConfigLoader config;
    /**
     * Filled by one of the constructors; the other methods pass it to ChannelManager.
     */
    private ChannelConfig channelConfig;
    private String clientType = "C_API";
    private boolean oneChannel = true;
    private String configFile;
    private ChannelManager manager;

    /**
     * 根据Spring容器中的ChannelConfig创建采集器操作对象
     * */
    public GatherAPI() {
        // Every constructor but the ChannelConfig and config-file ones needs a Spring container
        // holding a ChannelConfig bean.
        initConfig();
    }

    /**
     * Overrides the client type on the config taken from Spring.
     */
    public GatherAPI(String clientType) {
        this.clientType = clientType;
        initConfig();
        channelConfig.setClientType(clientType);
    }

    public GatherAPI(String clientType, boolean oneChannel) {
        this.clientType = clientType;
        this.oneChannel = oneChannel;
        initConfig();
        channelConfig.setClientType(clientType);
        channelConfig.setOneChannel(oneChannel);
    }

    /**
     * @param configFile 配置文件名称
     */
    public GatherAPI(String configFile, String clientType, boolean oneChannel) {
        this.configFile = configFile;
        this.clientType = clientType;
        this.oneChannel = oneChannel;
        initConfig(configFile);
    }

    /**
     * 在程序指定ChannelConfig信息
     * @param channelConfig 通道系统配置
     */
    public GatherAPI(ChannelConfig channelConfig) {
        // Loads nothing; the given config is used as it is.
        this.channelConfig = channelConfig;
    }

    /**
     * 初始化配置信息
     */
    private void initConfig(String configFile) {
        config = ConfigLoader.getInstance(configFile);
        initChannelConfig();
    }

    private void initConfig() {
        initChannelConfig();
    }

    private void initChannelConfig() {
        try {
            // Read from the config file when one was given, else the Spring bean. Any failure ends
            // the JVM with exit status 1.
            channelConfig = config == null ? SpringTool.getBean(ChannelConfig.class)
                    : new ChannelConfig(config.getZookeeperUrl(), config.getZookeeperNode(), config.getGatherUser(), config.getGatherPassword(), clientType, oneChannel, config.getZookeeperNodePrefix());
        } catch (ConfigException configException) {
            log.error(configException);
            System.exit(1);
        } catch (Exception e) {
            log.error(e);
            System.exit(1);
        }
    }

    /**
     * 初始化通道，在Observable连接MessageAdapter
     */
    public void initChannel(MessageAdapter messageAdapter) {
        manager = ChannelManager.getInstance(channelConfig);
        manager.addMessageAdapter(messageAdapter);
    }

    /**
     * Filter nodes are handed to the manager before the adapter is registered with it.
     */
    public void initChannel(MessageAdapter messageAdapter, List<Node> filterNodes) {
        manager = ChannelManager.getInstance(channelConfig);
        manager.addFilterNodes(filterNodes);
        manager.addMessageAdapter(messageAdapter);
    }


    public ChannelConfig getChannelConfig() {
        return channelConfig;
    }

    /**
     * 连接到服务端
     */
    public void connectToServer() {
        manager.connectToServer();
    }

    /**
     * 关闭连接
     */
    public void closeConnect() {
        // closeConnect calls the manager's shutdown, while shutdown below calls its destroy.
        manager.shutdown();
    }

    /**
     * 关闭连接并注销
     */
    public void shutdown() {
        manager.destroy();
    }
}
