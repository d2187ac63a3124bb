/*
 * Loads the gather settings from properties files under a conf directory and serves them through
 * typed getters on one shared instance. A static block fixes the base path once per class load,
 * from the classpath root or else from the working directory, and derives CONFIG_PATH from it. The
 * first getInstance call builds the instance, reading gather-conf.properties and then an optional
 * extra file into one Properties table. Each getter checks a single key: most throw
 * ConfigException when it is absent or malformed, while the two ZooKeeper node getters fall back
 * to fixed defaults.
 */
package org.cynevel.gather.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.cynevel.commons.lang.string.StringTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;

/**
 * 配置加载类
 * 配置外部文件读取方式
 */
public class ConfigLoader {

    private static final Log LOG= LogFactory.getLog(ConfigLoader.class);

    /**
     * Read first by both constructors, so any key repeated in the file passed to
     * getInstance(String) replaces the value from this one.
     */
    private final String defaultConfFile="gather-conf.properties";
    private Log log=LogFactory.getLog(this.getClass());

    private static String PATH= "";
    public static String ROOT_PATH="";

    public static final String CONFIG_PATH;//配置文件路径

    static {
        try {
            // getResource("/") gives no URL when the class loader cannot resolve a classpath root;
            // the working directory is then used and must contain bin. Example: user.dir
            // /opt/app/bin has bin at index 9, so the cut at 8 leaves /opt/app, ROOT_PATH becomes
            // /opt/app/ and PATH /opt/app/WEB-INF/classes/. Without bin, lastIndexOf returns -1,
            // the end index -2 throws, and the catch below exits.
            if (ConfigLoader.class.getResource("/") == null) {
                ROOT_PATH = System.getProperty("user.dir");
                ROOT_PATH = ROOT_PATH.substring(0, ROOT_PATH.lastIndexOf("bin") - 1) + File.separator;
                PATH = ROOT_PATH;
                PATH += "WEB-INF" + File.separator + "classes" + File.separator;
                LOG.debug("PATH.1:{0}" + PATH);
            } else {
                // In this branch ROOT_PATH and PATH are the same classpath root, unlike the first
                // branch where ROOT_PATH sits above WEB-INF.
                PATH = ConfigLoader.class.getResource("/").getPath();
                ROOT_PATH = PATH;
                LOG.debug("PATH.2:{0}" + PATH);
            }
        }catch (Exception e){
            LOG.error(e);
            // Loading cannot go on without a path, so the process stops here with exit status 1.
            System.exit(1);
        }
        // Every file name loaded below and the music path resolve against this; with the example
        // above it is /opt/app/WEB-INF/classes/conf/.
        CONFIG_PATH=PATH+"conf"+ File.separator;
    }

    /**
     * volatile lets the double-checked locking in both getInstance methods publish a fully built
     * instance to other threads; the lock is taken only while no instance exists yet.
     */
    private static volatile ConfigLoader configLoader;
    public static ConfigLoader getInstance(){
        if(configLoader==null){
            synchronized (ConfigLoader.class){
                if(configLoader==null){
                    configLoader=new ConfigLoader();
                }
            }
        }
        return configLoader;
    }

    /**
     * Only the first call of either getInstance creates the instance, so confFile is read only if
     * this call comes first; later calls return the existing instance and ignore the argument.
     */
    public static ConfigLoader getInstance(String confFile){
        if(configLoader==null){
            synchronized (ConfigLoader.class){
                if(configLoader==null){
                    configLoader=new ConfigLoader(confFile);
                }
            }
        }
        return configLoader;
    }

    /**
     * A failed load is logged and swallowed, so the instance still exists with whatever keys were
     * read; with no file at all every getter throws ConfigException or returns its default.
     */
    private ConfigLoader(){
        try {
            initProperties();
            loadProperties(defaultConfFile);
        }catch (Exception e){
            e.printStackTrace();
            log.error(e);
        }
    }

    private ConfigLoader(String confFile){
        try {
            initProperties();
            // The default file loads first so keys in confFile override it; if the default file
            // fails, the exception skips confFile entirely.
            loadProperties(defaultConfFile);
            loadProperties(confFile);
        }catch (Exception e){
            e.printStackTrace();
            log.error(e);
        }
    }

    /**
     * Filled only by the constructors and read by every getter; nothing in this class changes it
     * afterwards.
     */
    private Properties properties;

    private void initProperties(){
        properties=new Properties();
    }

    private void loadProperties(String confFile) throws Exception{
        // The name is joined directly to CONFIG_PATH, which ends with a separator, so confFile is
        // relative to the conf directory, e.g. conf/gather-conf.properties.
        InputStream input=new FileInputStream(CONFIG_PATH+confFile);
        properties.load(input);
        input.close();
    }

    public String getZookeeperUrl(){
        if(properties.containsKey("gather.zookeeper.url")){
            return properties.getProperty("gather.zookeeper.url");
        }else{
            throw new ConfigException("gather.zookeeper.url no set.");
        }
    }

    /**
     * zookeeper的路径,未配置时为gather
     *
     * @return
     */
    public String getZookeeperNode(){
        if(properties.containsKey("gather.zookeeper.node")){
            return properties.getProperty("gather.zookeeper.node");
        }else{
            return "gather";
        }
    }

    public String getZookeeperNodePrefix(){
        if(properties.containsKey("gather.zookeeper.node.prefix")){
            return properties.getProperty("gather.zookeeper.node.prefix");
        }else{
            return "public";
        }
    }

    /**
     * 采集端用户
     * @return
     */
    public String getGatherUser(){
        if(properties.containsKey("gather.user")){
            return properties.getProperty("gather.user");
        }else{
            throw new ConfigException("gather.user");
        }
    }

    /**
     * 采集端密码
     * @return
     */
    public String getGatherPassword(){
        if(properties.containsKey("gather.password")){
            return properties.getProperty("gather.password");
        }else{
            throw new ConfigException("gather.password");
        }
    }

    public int getRetry() {
        if(properties.containsKey("gather.retry")){
            String value=properties.getProperty("gather.retry");
            // String.matches needs the whole value to be digits, so blank or signed values such as
            // -1 or 3.5 are rejected; digits beyond int range, e.g. 3000000000, pass the pattern
            // but make parseInt throw NumberFormatException.
            if(value.matches("\\d+")){
                return Integer.parseInt(value);
            }else
                throw new ConfigException("Gather retry no set.");
        }else
            throw new ConfigException("Gather retry no set.");
    }

    public long getRetrySleep() {
        if(properties.containsKey("gather.retry.sleep")){
            String value=properties.getProperty("gather.retry.sleep");
            // Same digit check as the retry count but read as a long, so only values past the long
            // range make parseLong throw.
            if(value.matches("\\d+")){
                return Long.parseLong(value);
            }else
                throw new ConfigException("Gather retry sleep no set.");
        }else
            throw new ConfigException("Gather retry sleep no set.");
    }

    public String getVersion(){
        if(properties.containsKey("gather.version")){
            return properties.getProperty("gather.version");
        }else{
            throw new ConfigException("gather.version no set.");
        }
    }

    public String getGatherName(){
        if(properties.containsKey("gather.name")){
            return properties.getProperty("gather.name");
        }else{
            throw new ConfigException("gather.name isn't exits.");
        }
    }

    /**
     * 获取采集端服务的名称
     * @return
     */
    public String getServerName(){
        if(properties.containsKey("gather.service.name")){
            return properties.getProperty("gather.service.name");
        }else{
            throw new ConfigException("gather.service.name isn't exits.");
        }
    }

    /**
     * 获取采集端服务的IP
     * @return
     */
    public String getServerIP(){
        if(properties.containsKey("gather.service.ip")){
            return properties.getProperty("gather.service.ip");
        }else{
            throw new ConfigException("gather.service.ip isn't exits.");
        }
    }

    /**
     * 获取采集端服务的端口
     * @return
     */
    public int getServerPort(){
        if(properties.containsKey("gather.service.port")){
            String value=properties.getProperty("gather.service.port");
            // Only digits are required and no upper bound is applied, so 0 or 70000 are returned
            // as given.
            if(value.matches("\\d+")){
                return Integer.parseInt(value);
            }else
                throw new ConfigException("gather.service.port isnot digit");
        }else{
            throw new ConfigException("gather.service.port isn't exits.");
        }
    }

    /*
     * 获取nginx通道
     */
    public boolean isNginx(){
        // Logged before the presence check, so a missing key logs null just before the exception.
        log.debug("gather.nginx.channel:{0}",properties.getProperty("gather.nginx.channel"));
        if(properties.containsKey("gather.nginx.channel")){
            String value=properties.getProperty("gather.nginx.channel");
            // The pattern is case-sensitive, so only lowercase true or false passes; TRUE is
            // rejected even though parseBoolean would accept it.
            if(value.matches("true|false")){
                return Boolean.parseBoolean(value);
            }else
                throw new ConfigException("gather.nginx.channel must be true or false");

        }else{
            throw new ConfigException("gather.nginx.channel isn't exits.");
        }
    }

    /**
     * zookeeper nginx的信息集,以空格分隔
     * @return
     */
    public String[] getZookeeperNodeNginx() {
        log.debug("gather.zookeeper.node.nginx:{0}",properties.getProperty("gather.zookeeper.node.nginx"));
        if(properties.containsKey("gather.zookeeper.node.nginx")){
            String value=properties.getProperty("gather.zookeeper.node.nginx");
            return StringTool.split(value," ");
        }else{
            throw new ConfigException("gather.zookeeper.node.nginx isn't exits.");
        }
    }

    /**
     *获取音频地址
     * @return
     */
    public String getUImusicPath(){
        if(properties.containsKey("gather.ui.music.path")){
            String value=properties.getProperty("gather.ui.music.path");
            // The value is appended without an added separator, e.g. sound/alarm.wav becomes
            // CONFIG_PATH followed by sound/alarm.wav, inside the conf directory.
            return CONFIG_PATH+value;
        }else{
            throw new ConfigException("gather.ui.music.path isn't exits.");
        }
    }

    public static void main(String[] args) {
    }
}
