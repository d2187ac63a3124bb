/*
 * Base class that API code extends to send envelopes and receive replies, acting as Observer of
 * incoming Messages and as Observable for outgoing envelopes. Incoming Messages whose extra
 * envelope has mode "syn" complete a waiting synSendMessage call, and the others go to the
 * abstract update(Object). sendMessage fills a random node into a ComplexEnvelope that has none,
 * choosing from a static node map that processNodes fills and that every instance shares.
 * synSendMessage sends with a fresh key, waits for the matching reply up to a timeout and returns
 * an E033 response if none arrives.
 */
package org.cynevel.gather.api.tool;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.envelope.ApiEnvelope;
import org.cynevel.gather.model.param.envelope.ComplexEnvelope;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.envelope.ExtraEnvelope;
import org.cynevel.gather.model.param.message.Message;

/**
 * API消息响应基类 <p/>
 * API调用此类时需要继承此类，用以获取响应的Message，并进行下一步处理
 */
public abstract class MessageAdapter extends Observable implements Observer {

    private Log LOG = LogFactory.getLog(MessageAdapter.class);

    /**
     * 处理节点，任务在响应的时候触发
     *
     *
     * @param isClear
     */
    private void processNode(String node, boolean isClear) {
        String info = "";
        boolean isSucceeded = false;
        String fetchId = "";
        Node pnode = GatherTool.covertToNode(node);
        if (isClear) { // 删除恢复
            if (nodesMap.remove(pnode.getId()) != null) {
                isSucceeded = true;
                info = "适配器:{0}.{1}:{2},id:{3}";
                fetchId = pnode.getId();
            }
        } else {
            if (!nodesMap.containsKey(pnode.getId())) {
                // 判断节点是否已经存在
                if (nodesMap.put(pnode.getId(), node) == null) {
                    isSucceeded = true;
                    info = "适配器:{0}.{1}:{2},id:{3}";
                    fetchId = pnode.getId();
                }
            }
        }
        if (isSucceeded) {
            LOG.debug(info, isClear ? "清除" : "增加", pnode.getHost(), String.valueOf(pnode.getPort()), fetchId);
        }
    }

    /**
     * Null or empty arrays are ignored.
     */
    protected void processNodes(String[] nodes, boolean isClear) {
        if (nodes == null || nodes.length == 0) return;
        for (String node : nodes) {
            processNode(node, isClear);
        }
    }

    /**
     * 保存节点列表，用户随机获取节点
     */
    private static Map<String, String> nodesMap = new ConcurrentHashMap<String, String>();
    /**
     * Picks the index for getRandomNode.
     */
    private Random random = new Random();

    private String getRandomNode() {
        // One snapshot for both the size and the pick, as other threads change the shared map.
        String[] pnodes = nodesMap.values().toArray(new String[0]);
        if (pnodes.length == 0) return JsonTool.toJson(new Node("-1", "0.0.0.0", 0, "-1", false));
        // With three known nodes, nextInt(3) returns 0, 1 or 2, one index per node.
        int index = random.nextInt(pnodes.length);
        String node = pnodes[index];
        return node;
    }

    public String[] getNodes() {
        return nodesMap.values().toArray(new String[0]);
    }

    @Override
    public final void update(Observable o, Object arg) {
        if (arg instanceof Message) {
            String mode = ((Message)arg).getExtraEnvelope().getMode();
            if (mode != null && "syn".equals(mode.trim())) {
                processSynResponse((Message)arg);
            } else {
                update(arg);
            }
        }
    }

    public abstract void update(Object arg);

    /**
     * 本APi采用发送路由模式，根据条件将消息发送到采集器中。
     *
     * API 发送信息
     *
     * @param envelope
     */
    public void sendMessage(Object envelope) {
        setChanged();
        if (envelope instanceof ComplexEnvelope) {
            ComplexEnvelope complexEnvelope = (ComplexEnvelope)envelope;
            boolean isDefault = false;
            if (complexEnvelope.getNode() == null || complexEnvelope.getNode().trim().equals("")) {
                complexEnvelope.setNode(getRandomNode());
                isDefault = true;
            }
            Node pnode = JsonTool.fromJson(complexEnvelope.getNode(), Node.class);
            LOG.debug("节点选择: {0}:{1},状态:{2}", pnode.getHost(), String.valueOf(pnode.getPort()), isDefault ? "随机设置" : "主动设置");
        }
        notifyObservers(envelope);
    }


    /*****************************************************************************************************************
     *
     * 同步调用模式
     *
     ***************************************************************************************************************
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Pending synchronous calls by key; getResponse removes each entry after its wait.
     */
    private Map<String, Task<ApiResponse>> tasks = new ConcurrentHashMap<String, Task<ApiResponse>>();

    private void processSynResponse(Message msg) {
        // Each ApiResponse is matched to its waiting call by the key in its extra envelope; keys
        // that are no longer pending are dropped.
        for (Envelope envelope : msg.getEnvelopes().getEnvelope()) {
            if (envelope instanceof ApiResponse) {
                String apiID = ((ApiResponse)envelope).getExtraEnvelope().getKey();
                if (tasks.containsKey(apiID)) {
                    tasks.get(apiID).setResult(((ApiResponse)envelope));
                }
            }
        }
    }

    /**
     * Default wait in milliseconds for synSendMessage.
     */
    private long timeout = 10000;

    public ApiResponse synSendMessage(Object envelope) {
        return synSendMessage(envelope, timeout);
    }

    /**
     *
     * @param envelope
     * @return
     */
    public Map<String, ApiResponse> synSendMessageToAllServer(Object envelope) {
        // Calls run one after another on the same envelope object, which gets each node in turn;
        // with three nodes that all time out at the default, the method blocks for about 30
        // seconds. Results are keyed by node JSON.
        Map<String, ApiResponse> responseMap = new HashMap<String, ApiResponse>();
        String[] nodes = this.getNodes();
        if (nodes == null) return responseMap;
        for (String node : nodes) {
            if (envelope instanceof ComplexEnvelope) {
                ((ComplexEnvelope)envelope).setNode(node);
            }
            responseMap.put(node, synSendMessage(envelope));
        }
        return responseMap;
    }

    /**
     *
     *
     * API 同步发送信息
     *
     * @param envelope
     */
    public ApiResponse synSendMessage(Object envelope, long timeout) {
        // Must be an ApiEnvelope; its extra envelope is replaced by mode "syn" with a fresh UUID
        // key the reply has to carry back. The waiter is registered before sending, so a fast
        // reply finds it.
        ApiEnvelope pre = (ApiEnvelope)envelope;
        String key = UUID.randomUUID().toString();
        ExtraEnvelope extraEnvelope = new ExtraEnvelope("syn", key);
        pre.setExtraEnvelope(extraEnvelope);
        Task<ApiResponse> task = new Task<ApiResponse>(timeout);
        tasks.put(key, task);
        sendMessage(pre);
        return getResponse(key, task);
    }

    /**
     * The calling thread blocks on the future while a pool thread waits in Task.call. An
     * interrupt, an execution error or an empty result all end in an E033 response, and the key is
     * removed afterwards, so a late reply finds nothing to complete.
     */
    private ApiResponse getResponse(String key, Task<ApiResponse> task) {
        long start = System.currentTimeMillis();
        Future<ApiResponse> future = executor.submit(task);
        ApiResponse response = null;
        try {
            LOG.debug("1.线程是否完成:{0}", future.isDone());
            response = future.get();
            LOG.debug("2.线程是否完成:{0}", future.isDone());
        } catch (InterruptedException e) {
            LOG.error(e);
        } catch (ExecutionException e) {
            LOG.error(e);
        }
        tasks.remove(key);
        LOG.info("同步等待耗时:{0}", System.currentTimeMillis() - start + " ms");
        if (response == null) {
            response = new ApiResponse();
            response.setStatus("E033");
            response.setDesc("请求超时");
            LOG.info("同步请求超时");
        }
        return response;
    }

    /**
     * setResult and call synchronize on the task, and the isReady check lets a reply that came in
     * before call started return without waiting. The constructor renames the calling thread to
     * "API-main".
     */
    private class Task<V> implements Callable {
        private V v;
        private boolean isReady = false;
        private long timeout;

        public Task(long timeout) {
            this.timeout = timeout;
            Thread.currentThread().setName("API-main");
        }

        synchronized public void setResult(V v) {
            this.v = v;
            this.isReady = true;
            notifyAll();
        }

        @Override
        synchronized public V call() throws Exception {
            if (!isReady) {
                // Waits at most timeout milliseconds, then returns the stored result, or null when
                // none was set.
                wait(timeout);
            }
            return v;
        }
    }
}
