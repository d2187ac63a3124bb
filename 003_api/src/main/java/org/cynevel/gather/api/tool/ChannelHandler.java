/*
 * Netty inbound handler for one client link to the gather server: it logs in, wraps outgoing
 * payloads into Messages and turns each channel event into a Message pushed to registered
 * observers. The constructor builds the Chain from the config. channelActive stores the context,
 * sends the login and reports status 0001. channelRead0 marks the chain connected once a 0000
 * login reply arrives, and only after that does sendMessage write instead of reporting E024.
 * sendBottom, when used, must run before channelActive so that the login carries the bottom chain
 * envelope and the extended user name.
 */
package org.cynevel.gather.api.tool;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.net.InetSocketAddress;
import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;

import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.model.contant.Contants;
import org.cynevel.gather.model.param.api.ApiBase;
import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.chain.BottomChainEnvelope;
import org.cynevel.gather.model.param.chain.CountEnvelope;
import org.cynevel.gather.model.param.enums.EnvelopeTypeEnum;
import org.cynevel.gather.model.param.enums.MessageEnum;
import org.cynevel.gather.model.param.envelope.ApiEnvelope;
import org.cynevel.gather.model.param.envelope.ComplexEnvelope;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.envelope.UserEnvelope;
import org.cynevel.gather.model.param.envelope.ValidationEnvelope;
import org.cynevel.gather.model.param.message.Message;

/**
 * 通信额处理器
 */
public class ChannelHandler extends SimpleChannelInboundHandler<Message> {

    private Log log = LogFactory.getLog(this.getClass());
    private UpdateAdapter adapter;
    private ChannelHandlerContext ctx;
    /**
     * Login name put into the UserEnvelope that channelActive builds; sendBottom appends the chain
     * type code and chain number to it.
     */
    private String user = "";
    private String password = "";
    private String clientType = "";
    private Chain chain;
    private ChannelConfig config;
    /**
     * Set by sendBottom. While it is null, login and status messages carry no bottom envelope and
     * writeAndFlush reports no CountEnvelope.
     */
    private BottomChainEnvelope bottomChainEnvelope = null;
    private UserEnvelope userEnvelope = null;
    /**
     * Parsed once from the chain's node JSON; read only by the disconnect and exception logs.
     */
    private Node node = null;
    /**
     * Log prefix and message context, empty until initContextPrefix fills it in channelActive.
     */
    private String context = "";

    /**
     * 构造方法，需要输入参数
     *
     * @param config 配置信息
     */
    public ChannelHandler(ChannelConfig config) {
        user = config.getUser();
        password = config.getPassword();
        clientType = config.getClientType();
        this.config = config;
        adapter = new UpdateAdapter();
        chain = new Chain(config.getClientId(), config.getNode(), config.getClientType(), config.getGroup());
        node = GatherTool.covertToNode(chain.getNode());
    }

    /**
     * 添加消息订阅观察者
     *
     * @param o
     */
    public void addObserver(Observer o) {
        adapter.addObserver(o);
    }

    /**
     * 删除消息订阅观察者
     *
     * @param o
     */
    public void deleteObserver(Observer o) {
        adapter.deleteObserver(o);
    }

    /**
     * 关闭连接
     */
    public void close() {
        // Does nothing until channelActive has stored a context. Otherwise it closes the channel
        // and tells observers with status E030, the code channelInactive also uses, adding the
        // bottom chain envelope as it stands.
        if (ctx != null) {
            ctx.close();
            Message message = new Message();
            message.setContext(context);
            message.setChain(chain);
            message.setStatus("E030");
            message.getEnvelopes().getEnvelope().add(bottomChainEnvelope);
            message.setStatusDesc("主动关闭网络连接!");
            adapter.notifyMessage(message);
        }
    }

    /**
     * Takes the bottom chain envelope from a Message and adopts its chain type. The user name
     * grows once per BottomChainEnvelope found: user "u" with chain number 3 becomes "u.<type
     * code>.3", and a second call appends again. Anything that is not a Message is ignored.
     */
    void sendBottom(Object bottom) {
        if (bottom != null && bottom instanceof Message) {
            Message message = (Message) bottom;
            for (Envelope envelope : message.getEnvelopes().getEnvelope()) {
                if (envelope != null && envelope instanceof BottomChainEnvelope) {
                    bottomChainEnvelope = (BottomChainEnvelope) envelope;
                    chain.setChainTypeEnum(bottomChainEnvelope.getChainTypeEnum());
                    user = user + "." + chain.getChainTypeEnum().getCode() + "." + bottomChainEnvelope.getChainNo();
                }
            }
        }
    }

    /**
     * 发送报文
     *
     * @param object 报文或信封
     */
    public void sendMessage(Object object) {
        // Until the login reply sets connected, nothing is written; observers get an E024 message
        // instead of the caller getting an exception.
        if (chain.isConnected()) {
            Message message = null;
            if (object instanceof Message) {
                message = (Message) object;
            } else {
                // A bare payload gets a new Message with status 0000; a Message passed in is
                // reused with its own status.
                message = new Message();
                message.setStatus("0000");
            }
            message.setChain(chain);
            message.setContext(context);
            // The operation depends on this link's client type, and each case casts the payload to
            // the type it expects. C_API also copies the payload's extra envelope onto the message
            // header so that it travels with the request.
            switch (chain.getClientType()) {
            case "C_API":
                message.setOperation(Contants.OP_API_REQUEST);
                message.getEnvelopes().getEnvelope().add((ApiBase) object);
                message.setExtraEnvelope(((ApiBase) object).getExtraEnvelope());
                break;
            case "C_CENTRAL":
            case "C_GAME":
                message.setOperation(Contants.OP_API_REQUEST);
                message.getEnvelopes().getEnvelope().add((Envelope) object);
                break;
            case "C_SERVER":
                // C_SERVER picks the operation from the payload: forward for an ApiEnvelope,
                // return for a ComplexEnvelope, request otherwise.
                if (object instanceof ApiEnvelope) {
                    message.setOperation(Contants.OP_API_FORWARD);
                } else if (object instanceof ComplexEnvelope) {
                    message.setOperation(Contants.OP_RETURN);
                } else {
                    message.setOperation(Contants.OP_API_REQUEST);
                }
                message.getEnvelopes().getEnvelope().add((Envelope) object);
                break;
            case "C_VALIDATION":
                message.setOperation(Contants.OP_RETURN);
                message.getEnvelopes().getEnvelope().add((ValidationEnvelope) object);
                break;
            case "C_SCHEDULE":
                message.setOperation(Contants.OP_API_REQUEST);
                message.getEnvelopes().getEnvelope().add((Envelope) object);
                break;
            case "C_GATHER":
                // 只有在API合法赋值情况下才发送，不兼容之前状态: a Message as it is, an ApiEnvelope
                // as operation 700, anything else not at all
                if (object instanceof ApiEnvelope) {
                    message.setOperation(Contants.OP_API_REQUEST);
                    message.getEnvelopes().getEnvelope().add((Envelope) object);
                } else if (!(object instanceof Message)) {
                    return;
                }
                break;
            default:
                break;
            }
            // A failed write is logged and reported to observers as E024 rather than thrown to the
            // caller.
            try {
                writeAndFlush(message);
            } catch (Exception e) {
                log.error(e);
                message = new Message();
                message.setContext(context);
                message.setChain(chain);
                message.setStatus("E024");
                message.setStatusDesc("No Connected to Server,Please retry!");
                adapter.notifyMessage(message);
            }
        } else {
            Message message = new Message();
            message.setContext(context);
            message.setChain(chain);
            message.setStatus("E024");
            message.setStatusDesc("No Connected to Server,Please retry!");
            adapter.notifyMessage(message);
        }
    }

    /**
     * When the channel is not writable the message is only logged and dropped. In both cases, once
     * sendBottom has run, each non-MONITOR message is counted: a CountEnvelope typed CALLBACK for
     * CALLBACK messages and RESULT otherwise, with the channel's current writability, goes to
     * observers.
     */
    private void writeAndFlush(Message message) {
        message.setChain(chain);
        if (ctx != null && ctx.channel().isWritable()) {
            ctx.writeAndFlush(message);
        } else {
            log.info(context + "向服务端发送状态不可写，节点信息:{0},链路ID:{1}", message.getChain().getNode(), message.getChain().getSessionID());
        }
        if (bottomChainEnvelope != null && !message.getMessageType().equals(MessageEnum.MONITOR)) {
            CountEnvelope countEnvelope = new CountEnvelope(bottomChainEnvelope.getNode(), bottomChainEnvelope.getChainNo(),
                    bottomChainEnvelope.getTotalChainSize(), message.getMessageType().equals(MessageEnum.CALLBACK) ? EnvelopeTypeEnum.CALLBACK : EnvelopeTypeEnum.RESULT, chain);
            countEnvelope.setWritable(ctx.channel().isWritable());
            adapter.notifyManager(countEnvelope);
        }
    }

    /**
     * 当通道状态为活动的时候执行
     *
     * @param ctx
     */
    public void channelActive(ChannelHandlerContext ctx) {
        // Stores the context that sendMessage, close and returnWritable rely on.
        this.ctx = ctx;
        InetSocketAddress local = (InetSocketAddress) ctx.channel().localAddress();
        InetSocketAddress remote = (InetSocketAddress) ctx.channel().remoteAddress();
        userEnvelope = new UserEnvelope(local.getAddress().getHostName(), local.getAddress().getHostAddress(), local.getPort(), remote.getAddress().getHostAddress(), remote.getPort(),
                user, password);
        // initContextPrefix reads userEnvelope, so it has to run after the envelope above is
        // built.
        initContextPrefix();
        Message loginMessage = new Message();
        loginMessage.setContext(context);
        loginMessage.setOperation(Contants.OP_LOGIN);
        loginMessage.setChain(chain);
        if (bottomChainEnvelope != null) {
            loginMessage.getEnvelopes().getEnvelope().add(bottomChainEnvelope);
        }
        loginMessage.getEnvelopes().getEnvelope().add(userEnvelope);
        // The login goes out at once, but connected stays false until the server's 0000 login
        // reply.
        writeAndFlush(loginMessage);
        // 创建状态报文
        Message connectStatusMessage = new Message();
        connectStatusMessage.setContext(context);
        connectStatusMessage.setChain(chain);
        // Status 0001 tells observers the socket is up; the login is not yet confirmed at this
        // point.
        connectStatusMessage.setStatus("0001");
        if (bottomChainEnvelope != null) {
            connectStatusMessage.getEnvelopes().getEnvelope().add(bottomChainEnvelope);
        }
        adapter.notifyMessage(connectStatusMessage);
    }

    /**
     * 接收消息
     *
     * @param ctx
     * @param msg
     * @throws Exception
     */
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Message msg) throws Exception {
        msg.setContext(context);
        // The server may move the envelopes into the gzipped body; they are taken out again here.
        if (msg.isGzip()) {
            msg.setEnvelopes(GzipTool.ByteToEnvelopes(msg.getBodyData()));
        }
        // Only a 0000 login reply changes state, and the session ID is copied before observers are
        // notified, so they already see it. Each path goes through notifyMessage, which replaces
        // the message's chain with this handler's chain.
        if (msg.getStatus().equals("0000")) {
            switch (msg.getOperation()) {
            case Contants.OP_LOGIN:
                printLoginLog(msg);
                chain.setSessionID(msg.getChain().getSessionID());
                chain.setConnected(true);
                adapter.notifyMessageNoChain(msg);
                break;
            default:
                adapter.notifyMessageNoChain(msg);
                break;
            }
        } else {
            adapter.notifyMessage(msg);
        }
    }

    /**
     * 返回当前连接是否可写: only once the login reply has set connected, as sendMessage needs it
     *
     * @return
     */
    public boolean returnWritable() {
        // channelActive sets ctx before any login reply can set connected, so the short-circuit
        // keeps ctx from being read while it is still null.
        return chain.isConnected() && ctx.channel().isWritable();
    }

    /**
     * Labels the login log with the reply's client type; an unknown type logs an empty label.
     */
    private void printLoginLog(Message msg) {
        String head = "{0}登入成功";
        String cType = "";
        switch (msg.getChain().getClientType()) {
        case "C_API":
            cType = "API";
            break;
        case "C_CENTRAL":
            cType = "集中化";
            break;
        case "C_GAME":
            cType = "游戏中心";
            break;
        case "C_GATHER":
            cType = "采集器";
            break;
        case "C_SERVER":
            cType = "互联协同";
            break;
        case "C_VALIDATION":
            cType = "验证器";
            break;
        case "C_SCHEDULE":
            cType = "计划端";
            break;
        default:
            break;
        }
        log.info(context + head, cType);
    }

    /**
     * 当通道断开时执行
     *
     * @param ctx
     * @throws Exception
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // connected is cleared first so later sendMessage calls report E024 instead of writing;
        // the event is then passed on down the pipeline and observers get E030.
        chain.setConnected(false);
        ctx.fireChannelInactive();
        Message message = new Message();
        message.setContext(context);
        message.setChain(chain);
        message.setStatus("E030");
        message.setStatusDesc("连接已经断开");
        log.debug(context + "连接已经断开:{0},{1}:{2},{3}", chain.getChainTypeEnum(), node.getHost(), String.valueOf(node.getPort()), node.getId());
        adapter.notifyMessage(message);
    }

    /**
     * 当异常发生时
     *
     * @param ctx
     * @param cause
     * @throws Exception
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Logs the cause and reports it to observers as E024, with the cause's message as the
        // description.
        log.error(cause, context + "连接出现异常:{0},通道ID{1},session:{2}", cause.getMessage(), node.getId(), chain.getSessionID());
        Message message = new Message();
        message.setContext(context);
        message.setChain(chain);
        message.setStatus("E024");
        message.setStatusDesc(cause.getMessage());
        adapter.notifyMessage(message);
    }

    /**
     * 适配器
     */
    private class UpdateAdapter extends Observable {
        /**
         * java.util.Observable delivers nothing unless setChanged was called, so each notify
         * method sets it first. notifyMessage stamps this handler's chain on the message,
         * notifyMessageNoChain does the same through it, and notifyManager passes any object, such
         * as a CountEnvelope, untouched.
         */
        public void notifyMessage(Message message) {
            setChanged();
            message.setChain(chain);
            notifyObservers(message);
        }

        public void notifyMessageNoChain(Message message) {
            notifyMessage(message);
        }

        public void notifyManager(Object object) {
            setChanged();
            notifyObservers(object);
        }
    }

    /**
     * Builds the prefix from the UserEnvelope, client type, chain type code and user name. Ports
     * go through String.valueOf so MessageFormat does not group their digits: port 51000 stays
     * "51000" rather than "51,000" in locales that group with commas.
     */
    private void initContextPrefix() {
        GatherTool.covertToNode(chain.getNode());
        String head = "S.{0}:{1} C.{2}:{3} {4} {5} {6} ";
        if (userEnvelope == null) {
            context = "S.空 C.空 ";
        }
        context = MessageFormat.format(head, userEnvelope.getServer(), String.valueOf(userEnvelope.getServerPort()), userEnvelope.getHost(), String.valueOf(userEnvelope.getPort()),
                chain.getClientType(), chain.getChainTypeEnum().getCode(), userEnvelope.getUserName());
    }

}
