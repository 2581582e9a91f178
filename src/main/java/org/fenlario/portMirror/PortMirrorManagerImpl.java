/*
 * Manages port mirroring: port mirror records that name a mirror network, and sessions that copy
 * traffic from a source VM nic to a destination nic over tunnel IPs taken from that network, one
 * IP per host. API and local messages arrive through handleMessage. Apply, release and delete
 * requests for a session are built as local messages addressed to this service, wrapped in one
 * overlap message per VM touched, and handled here in a queue keyed by the session uuid, so they
 * run one at a time. Applying builds a PortMirrorStruct, which allocates tunnel IPs and the
 * session-to-tunnel row on the way, and hands it to the backend registered for the source nic's
 * hypervisor type. VM state, nic state, nic detach, VM stop and host connect hooks, plus a
 * periodic tracker, re-apply or release sessions as their endpoints change, and the Active or
 * Inactive session status in the database records the outcome.
 */
package org.fenlario.portMirror;

import com.fasterxml.uuid.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.persistence.Tuple;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cascade.CascadeConstant;
import org.fenlario.core.cascade.CascadeFacade;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.cloudbus.EventCallback;
import org.fenlario.core.cloudbus.EventFacade;
import org.fenlario.core.cloudbus.MessageSafe;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.core.db.SimpleQuery;
import org.fenlario.core.errorcode.ErrorFacade;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.PeriodicTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.core.thread.ThreadFacade;
import org.fenlario.core.workflow.FlowChainBuilder;
import org.fenlario.header.AbstractService;
import org.fenlario.header.Component;
import org.fenlario.header.configuration.InstanceOfferingVO;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.NopeCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowChain;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.core.workflow.ShareFlow;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.exception.CloudRuntimeException;
import org.fenlario.header.host.HostAO_;
import org.fenlario.header.host.HostAfterConnectedExtensionPoint;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.message.APIDeleteMessage;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.header.network.l2.L2NetworkClusterRefVO;
import org.fenlario.header.network.l2.L2NetworkClusterRefVO_;
import org.fenlario.header.network.l3.AllocateIpMsg;
import org.fenlario.header.network.l3.AllocateIpReply;
import org.fenlario.header.network.l3.L3NetworkAO_;
import org.fenlario.header.network.l3.L3NetworkVO;
import org.fenlario.header.network.l3.ReturnIpMsg;
import org.fenlario.header.portMirror.APIChangePortMirrorStateEvent;
import org.fenlario.header.portMirror.APIChangePortMirrorStateMsg;
import org.fenlario.header.portMirror.APICreatePortMirrorEvent;
import org.fenlario.header.portMirror.APICreatePortMirrorMsg;
import org.fenlario.header.portMirror.APICreatePortMirrorSessionEvent;
import org.fenlario.header.portMirror.APICreatePortMirrorSessionMsg;
import org.fenlario.header.portMirror.APIDeletePortMirrorEvent;
import org.fenlario.header.portMirror.APIDeletePortMirrorMsg;
import org.fenlario.header.portMirror.APIDeletePortMirrorSessionEvent;
import org.fenlario.header.portMirror.APIDeletePortMirrorSessionMsg;
import org.fenlario.header.portMirror.APIGetCandidateVmNicsForPortMirrorMsg;
import org.fenlario.header.portMirror.APIGetCandidateVmNicsForPortMirrorReply;
import org.fenlario.header.portMirror.APIUpdatePortMirrorEvent;
import org.fenlario.header.portMirror.APIUpdatePortMirrorMsg;
import org.fenlario.header.portMirror.MirrorNetworkUsedIpInventory;
import org.fenlario.header.portMirror.MirrorNetworkUsedIpVO;
import org.fenlario.header.portMirror.MirrorNetworkUsedIpVO_;
import org.fenlario.header.portMirror.PortMirrorConstant;
import org.fenlario.header.portMirror.PortMirrorInventory;
import org.fenlario.header.portMirror.PortMirrorSessionInventory;
import org.fenlario.header.portMirror.PortMirrorSessionMirrorNetworkRefVO;
import org.fenlario.header.portMirror.PortMirrorSessionMirrorNetworkRefVO_;
import org.fenlario.header.portMirror.PortMirrorSessionSequenceNumberVO;
import org.fenlario.header.portMirror.PortMirrorSessionVO;
import org.fenlario.header.portMirror.PortMirrorSessionVO_;
import org.fenlario.header.portMirror.PortMirrorState;
import org.fenlario.header.portMirror.PortMirrorSystemTags;
import org.fenlario.header.portMirror.PortMirrorVO;
import org.fenlario.header.portMirror.PortMirrorVO_;
import org.fenlario.header.portMirror.SessionStatus;
import org.fenlario.header.portMirror.SessionType;
import org.fenlario.header.tag.SystemTagVO;
import org.fenlario.header.tag.TagAO_;
import org.fenlario.header.tag.TagType;
import org.fenlario.header.vm.VmCanonicalEvents;
import org.fenlario.header.vm.VmDetachNicExtensionPoint;
import org.fenlario.header.vm.VmInstanceInventory;
import org.fenlario.header.vm.VmInstanceState;
import org.fenlario.header.vm.VmInstanceStopExtensionPoint;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.vm.VmNicChangeStateExtensionPoint;
import org.fenlario.header.vm.VmNicInventory;
import org.fenlario.header.vm.VmNicState;
import org.fenlario.header.vm.VmNicVO;
import org.fenlario.header.vm.VmNicVO_;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.mevoco.MevocoSystemTags;
import org.fenlario.tag.SystemTagCreator;
import org.fenlario.tag.TagManager;
import org.fenlario.utils.CollectionDSL;
import org.fenlario.utils.DebugUtils;
import org.fenlario.utils.Utils;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.utils.logging.CLogger;

/**
 * start() fills the backend map, installs the VM state listener and schedules the tracker. The
 * extension-point hooks below only start the apply or release work and log failures; they return
 * without waiting for any reply.
 */
public class PortMirrorManagerImpl extends AbstractService implements PortMirrorManager, Component, VmDetachNicExtensionPoint, VmInstanceStopExtensionPoint, HostAfterConnectedExtensionPoint, VmNicChangeStateExtensionPoint {
    static CLogger logger = Utils.getLogger(PortMirrorManagerImpl.class);
    @Autowired
    CloudBus bus;
    @Autowired
    private EventFacade evf;
    @Autowired
    DatabaseFacade dbf;
    @Autowired
    private TagManager tagMgr;
    @Autowired
    private ErrorFacade errf;
    @Autowired
    private PluginRegistry pluginRgty;
    @Autowired
    protected CascadeFacade casf;
    @Autowired
    protected ThreadFacade thdf;

    /**
     * Keyed by hypervisor type and filled once by populateExtensions in start(). A lookup with no
     * entry throws in getPortMirrorBackend rather than returning null.
     */
    private Map<String, PortMirrorBackend> backends = new HashMap<>();
    /**
     * Handle of the scheduled tracker. startApplyHealthySessionTask cancels it before scheduling a
     * new one, so a changed interval replaces the old schedule instead of adding a second one
     * beside it.
     */
    private Future portMirrorSessionTracker;

    @Override
    public PortMirrorBackend getPortMirrorBackend(String hypervisorType) {
        PortMirrorBackend bkd = backends.get(hypervisorType);
        if (bkd == null) {
            throw new CloudRuntimeException(String.format("cannot find PortMirrorBackend for type[%s]", hypervisorType));
        }
        return bkd;
    }

    // runs the consumer as a chain task in the port mirror session queue named by name()
    class RunInSessionQueue {
        String name;
        /**
         * Collected by asyncBackup(); run() passes the first entry apart from the rest.
         */
        private List<AsyncBackup> asyncBackups = new ArrayList<>();

        private RunInSessionQueue() {
        }

        public RunInSessionQueue name(String v) {
            name = v;
            return this;
        }

        public RunInSessionQueue asyncBackup(AsyncBackup v) {
            asyncBackups.add(v);
            return this;
        }

        /**
         * The name is also the task's sync signature, so tasks of the same name run one at a time
         * while tasks of other names run beside them. name() and at least one asyncBackup() must
         * be called before run(), or the asserts fail.
         */
        public void run(Consumer<SyncTaskChain> consumer) {
            DebugUtils.Assert(name != null, "name() must be called");
            DebugUtils.Assert(!asyncBackups.isEmpty(), "asyncBackup must be called");

            // With one backup, as every handler in this class gives, rest is an empty array; with
            // three, one is index 0 and rest holds indexes 1 and 2.
            final AsyncBackup one = asyncBackups.get(0);
            final AsyncBackup[] rest = asyncBackups.size() > 1
                    ? asyncBackups.subList(1, asyncBackups.size()).toArray(new AsyncBackup[asyncBackups.size() - 1])
                    : new AsyncBackup[0];
            // The task object receives this builder, the split backups and the consumer. The run
            // methods further down call chain.next() once their work is done, which is what lets
            // the next task with the same name start.
            thdf.chainSubmit(new PortMirrorManagerImpl$RunInSessionQueue$1(this, one, rest, consumer));
        }
    }

    /**
     * A fresh builder per call, so the name and the backups of one submission never carry over
     * into another.
     */
    private RunInSessionQueue inQueue() {
        return new RunInSessionQueue();
    }

    @MessageSafe
    @Override
    public void handleMessage(Message msg) {
        // API messages and internal messages take separate dispatch tables; anything unmatched in
        // either goes to bus.dealWithUnknownMessage.
        if (msg instanceof APIMessage) {
            handleApiMessage((APIMessage) msg);
        } else {
            handleLocalMessage(msg);
        }
    }

    /**
     * The session apply, release and delete messages come from sendApplySessionMessages and
     * sendReleaseOrDeleteSessionMessages, and the IP allocation message from allocateMirrorIp, all
     * addressed to the "portMirror" service.
     */
    private void handleLocalMessage(Message msg) {
        if (msg instanceof ApplyPortMirrorSessionMsg) {
            handle((ApplyPortMirrorSessionMsg) msg);
        } else if (msg instanceof ReleasePortMirrorSessionMsg) {
            handle((ReleasePortMirrorSessionMsg) msg);
        } else if (msg instanceof DeletePortMirrorSessionMsg) {
            handle((DeletePortMirrorSessionMsg) msg);
        } else if (msg instanceof DeletePortMirrorMsg) {
            handle((DeletePortMirrorMsg) msg);
        } else if (msg instanceof AllocateMirrorNetworkIpMsg) {
            handle((AllocateMirrorNetworkIpMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    private void handleApiMessage(APIMessage msg) {
        if (msg instanceof APICreatePortMirrorMsg) {
            handle((APICreatePortMirrorMsg) msg);
        } else if (msg instanceof APICreatePortMirrorSessionMsg) {
            handle((APICreatePortMirrorSessionMsg) msg);
        } else if (msg instanceof APIDeletePortMirrorMsg) {
            handle((APIDeletePortMirrorMsg) msg);
        } else if (msg instanceof APIDeletePortMirrorSessionMsg) {
            handle((APIDeletePortMirrorSessionMsg) msg);
        } else if (msg instanceof APIChangePortMirrorStateMsg) {
            handle((APIChangePortMirrorStateMsg) msg);
        } else if (msg instanceof APIGetCandidateVmNicsForPortMirrorMsg) {
            handle((APIGetCandidateVmNicsForPortMirrorMsg) msg);
        } else if (msg instanceof APIUpdatePortMirrorMsg) {
            handle((APIUpdatePortMirrorMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    private void handle(DeletePortMirrorMsg msg) {
        PortMirrorVO vo = dbf.findByUuid(msg.getUuid(), PortMirrorVO.class);

        DeletePortMirrorReply reply = new DeletePortMirrorReply();
        // Every used-IP row on the mirror network is collected, whatever host it was allocated
        // for, so deleting the mirror hands back all of its tunnel IPs.
        List<String> usedIps = Q.New(MirrorNetworkUsedIpVO.class)
                .select(MirrorNetworkUsedIpVO_.uuid)
                .eq(MirrorNetworkUsedIpVO_.l3NetworkUuid, vo.getMirrorNetworkUuid())
                .listValues();
        // With no IPs to return, the record is removed at once and the reply carries no error.
        if (usedIps.isEmpty()) {
            dbf.remove(vo);
            bus.reply(msg, reply);
            return;
        }

        ErrorCodeList errorCodes = new ErrorCodeList();
        // Returns run for every IP. Each success removes its own used-IP row inside
        // returnMirrorIp, so after a partial failure only the rows still holding IPs remain, and a
        // repeated delete retries just those.
        new While<>(usedIps).all((item, whileCompletion) -> returnMirrorIp(vo, errorCodes, item, whileCompletion))
                .run(new WhileDoneCompletion(msg) {
            @Override
            public void done(ErrorCodeList errorCodeList) {
                // The mirror record is removed only when every return succeeded; otherwise the
                // first collected error is replied and the record stays along with the rows of the
                // IPs that were not returned.
                if (errorCodes.getCauses().isEmpty()) {
                    dbf.remove(vo);
                } else {
                    reply.setError(errorCodes.getCauses().get(0));
                }
                bus.reply(msg, reply);
            }
        });
    }

    @Override
    public void startPortMirrorSession(PortMirrorSessionInventory inv, Completion completion) {
        FlowChain chain = FlowChainBuilder.newShareFlowChain();
        chain.setName(String.format("create-portmirror-%s-vmNic-%s-to-%s", inv.getUuid(), inv.getSrcEndPoint(), inv.getDstEndPoint()));
        chain.then(new ShareFlow() {
            @Override
            public void setup() {
                flow(new NoRollbackFlow() {
                    @Override
                    public void run(FlowTrigger trigger, Map data) {
                        // Building the struct may allocate tunnel IPs and create or rewrite the
                        // session-to-tunnel row. It returns null when a nic or VM row is gone or a
                        // VM has no host.
                        PortMirrorStruct struct = generatePortMirrorStruct(inv);
                        if (struct == null) {
                            // TODO: here we give a very simple error msg
                            // make it more clear if needed
                            ErrorCode error = Platform.operr("generate port mirror struct failed, there might be an error in the underlay network");
                            trigger.fail(error);
                            return;
                        }
                        // The backend is picked by the source nic's hypervisor type; a type with
                        // no registered backend throws from getPortMirrorBackend.
                        PortMirrorBackend bkd = getPortMirrorBackend(struct.getSrcNic().getHypervisorType());
                        bkd.applyPortMirror(struct, new Completion(trigger) {
                            @Override
                            public void success() {
                                trigger.next();
                            }

                            @Override
                            public void fail(ErrorCode errorCode) {
                                trigger.fail(errorCode);
                            }
                        });
                    }
                });

                // Done and error only relay the single flow's outcome to the caller's completion.
                done(new FlowDoneHandler(completion) {
                    @Override
                    public void handle(Map data) {
                        completion.success();
                    }
                });

                error(new FlowErrorHandler(completion) {
                    @Override
                    public void handle(ErrorCode errCode, Map data) {
                        completion.fail(errCode);
                    }
                });
            }
        }).start();
    }

    @Override
    public void stopPortMirrorSession(PortMirrorSessionInventory inv, Completion completion) {
        // Stopping also goes through generatePortMirrorStruct, so it can allocate tunnel IPs or
        // rewrite the ref row to the VMs' current hosts before the backend is told to clean up.
        PortMirrorStruct struct = generatePortMirrorStruct(inv);
        if (struct == null) {
            // delete this database record of PortMirrorSessionMirrorNetworkRefVO
            // there might be an error in the underlay network
            PortMirrorSessionMirrorNetworkRefVO refVO = Q.New(PortMirrorSessionMirrorNetworkRefVO.class)
                    .eq(PortMirrorSessionMirrorNetworkRefVO_.sessionUuid, inv.getUuid()).find();
            // Success is reported although no backend was called, so the session counts as stopped
            // and its tunnel record is gone.
            if (refVO != null) {
                dbf.removeByPrimaryKey(refVO.getUuid(), PortMirrorSessionMirrorNetworkRefVO.class);
            }
            completion.success();
            return;
        }

        FlowChain chain = FlowChainBuilder.newShareFlowChain();
        chain.setName(String.format("clean-portmirror-%s-vmNic-%s-to-%s", inv.getUuid(), inv.getSrcEndPoint(), inv.getDstEndPoint()));
        // The chain body receives the caller's completion, the struct and the session inventory.
        chain.then(new PortMirrorManagerImpl$2(this, completion, struct, inv)).start();
    }

    @Override
    public PortMirrorStruct generatePortMirrorStruct(PortMirrorSessionInventory inv) {
        // Returns null, not an error, when either nic row, either VM row or either VM's host uuid
        // is missing; both callers treat null as an underlay problem.
        VmNicVO srcNic = dbf.findByUuid(inv.getSrcEndPoint(), VmNicVO.class);
        VmNicVO dstNic = dbf.findByUuid(inv.getDstEndPoint(), VmNicVO.class);
        if (srcNic == null || dstNic == null) {
            return null;
        }
        VmInstanceVO srcVm = Q.New(VmInstanceVO.class).eq(ResourceVO_.uuid, srcNic.getVmInstanceUuid()).find();
        VmInstanceVO dstVm = Q.New(VmInstanceVO.class).eq(ResourceVO_.uuid, dstNic.getVmInstanceUuid()).find();
        if (srcVm == null || srcVm.getHostUuid() == null || dstVm == null || dstVm.getHostUuid() == null) {
            return null;
        }
        // Only when both hosts are known are tunnel IPs allocated, so a half-placed session never
        // claims an IP.
        return generatePortMirrorStructWithHost(inv, srcVm.getHostUuid(), dstVm.getHostUuid());
    }

    private void directAllocateMirrorIp(AllocateMirrorNetworkIpMsg msg, NoErrorCompletion completion) {
        String mirrorNetwork = msg.getL3NetworkUuid();
        String hostUuid = msg.getHostUuid();
        AllocateMirrorNetworkIpReply reply = new AllocateMirrorNetworkIpReply();

        // One used-IP row exists per host and mirror network. An existing row is replied as is, so
        // all sessions on that host that use the same mirror network share one tunnel IP.
        MirrorNetworkUsedIpVO ipVO = Q.New(MirrorNetworkUsedIpVO.class)
                .eq(MirrorNetworkUsedIpVO_.hostUuid, hostUuid)
                .eq(MirrorNetworkUsedIpVO_.l3NetworkUuid, mirrorNetwork).find();
        if (ipVO != null) {
            reply.setIpInventory((MirrorNetworkUsedIpInventory) ipVO.toInventory());
            bus.reply(msg, reply);
            completion.done();
            return;
        }

        // The IP comes from the L3 network service of the mirror network. bus.call waits for the
        // reply, which keeps this queue task busy until the IP arrives.
        AllocateIpMsg amsg = new AllocateIpMsg();
        amsg.setL3NetworkUuid(mirrorNetwork);
        bus.makeTargetServiceIdByResourceUuid(amsg, "network.l3", mirrorNetwork);
        MessageReply areply = bus.call(amsg);
        if (!areply.isSuccess()) {
            reply.setError(areply.getError());
            bus.reply(msg, reply);
            completion.done();
            return;
        }
        AllocateIpReply r = areply.castReply();
        String clusterUuid = Q.New(HostVO.class)
                .select(HostAO_.clusterUuid)
                .eq(ResourceVO_.uuid, hostUuid).findValue();
        // The cluster is looked up after the IP was allocated; a host uuid with no HostVO row ends
        // here with an OperationFailureException.
        if (clusterUuid == null) {
            throw new OperationFailureException(Platform.operr("invalid host uuid %s", hostUuid));
        }

        // The used-IP row takes the uuid of the allocated IP, which is the value returnMirrorIp
        // later hands back to the L3 service as usedIpUuid.
        ipVO = new MirrorNetworkUsedIpVO();
        ipVO.setUuid(r.getIpInventory().getUuid());
        ipVO.setHostUuid(hostUuid);
        ipVO.setClusterUuid(clusterUuid);
        ipVO.setL3NetworkUuid(mirrorNetwork);
        ipVO.setDescription(String.format("port mirror network[%s]", mirrorNetwork));
        // The reply carries the refreshed row, so callers see the stored values rather than the
        // local object.
        ipVO = dbf.persistAndRefresh(ipVO);

        reply.setIpInventory((MirrorNetworkUsedIpInventory) ipVO.toInventory());
        bus.reply(msg, reply);
        completion.done();
    }

    /**
     * A row already in the database is used without any message; otherwise allocation goes through
     * AllocateMirrorNetworkIpMsg so that it runs in the queue named by network and host.
     */
    private MirrorNetworkUsedIpInventory allocateMirrorIp(String mirrorNetwork, String hostUuid, PortMirrorSessionInventory inv) {
        MirrorNetworkUsedIpVO ipVO = Q.New(MirrorNetworkUsedIpVO.class)
                .eq(MirrorNetworkUsedIpVO_.hostUuid, hostUuid)
                .eq(MirrorNetworkUsedIpVO_.l3NetworkUuid, mirrorNetwork).find();
        if (ipVO != null) {
            return (MirrorNetworkUsedIpInventory) ipVO.toInventory();
        }

        AllocateMirrorNetworkIpMsg amsg = new AllocateMirrorNetworkIpMsg();
        amsg.setL3NetworkUuid(mirrorNetwork);
        amsg.setHostUuid(hostUuid);
        // Routed by the session uuid to this service; handle(AllocateMirrorNetworkIpMsg) then
        // queues by network and host, so when two sessions reach the same host at once the second
        // finds the first one's row in directAllocateMirrorIp instead of allocating again.
        bus.makeTargetServiceIdByResourceUuid(amsg, "portMirror", inv.getUuid());
        MessageReply reply = bus.call(amsg);
        // A failure is thrown as OperationFailureException and so reaches the caller of
        // generatePortMirrorStruct as an exception, not as a null struct.
        if (!reply.isSuccess()) {
            throw new OperationFailureException(reply.getError());
        }
        AllocateMirrorNetworkIpReply r = reply.castReply();
        return r.getIpInventory();
    }

    private PortMirrorStruct generatePortMirrorStructWithHost(PortMirrorSessionInventory inv, String srcHostUuid, String dstHostUuid) {
        PortMirrorStruct struct = new PortMirrorStruct();
        // tunnels can be generated base the mirror network
        PortMirrorSessionMirrorNetworkRefVO sessionRef = Q.New(PortMirrorSessionMirrorNetworkRefVO.class)
                .eq(PortMirrorSessionMirrorNetworkRefVO_.sessionUuid, inv.getUuid()).find();
        // The mirror network comes from the session's port mirror, and both tunnel IPs are
        // resolved before the ref row is touched.
        String mirrorNetwork = Q.New(PortMirrorVO.class).select(PortMirrorVO_.mirrorNetworkUuid).eq(ResourceVO_.uuid, inv.getPortMirrorUuid()).findValue();
        MirrorNetworkUsedIpInventory srcTunnalIp = allocateMirrorIp(mirrorNetwork, srcHostUuid, inv);
        MirrorNetworkUsedIpInventory dstTunnalIp = allocateMirrorIp(mirrorNetwork, dstHostUuid, inv);

        // The first apply creates the ref row. A later apply after a VM moved rewrites it: with
        // src on host A and dst on host B the row holds (ipA, ipB), and once dst runs on host C it
        // becomes (ipA, ipC). An unchanged pair skips the write.
        if (sessionRef == null) {
            sessionRef = new PortMirrorSessionMirrorNetworkRefVO();
            sessionRef.setUuid(Platform.getUuid());
            sessionRef.setSessionUuid(inv.getUuid());
            sessionRef.setSrcTunnelUuid(srcTunnalIp.getUuid());
            sessionRef.setDstTunnelUuid(dstTunnalIp.getUuid());
            dbf.persist(sessionRef);
        } else if (!sessionRef.getSrcTunnelUuid().equals(srcTunnalIp.getUuid()) ||
                !sessionRef.getDstTunnelUuid().equals(dstTunnalIp.getUuid())) {
            sessionRef.setSrcTunnelUuid(srcTunnalIp.getUuid());
            sessionRef.setDstTunnelUuid(dstTunnalIp.getUuid());
            dbf.update(sessionRef);
        }

        // The nics are read again so the struct carries their current state;
        // generatePortMirrorStruct, the only caller, has already checked that both rows exist.
        VmNicVO srcNic = dbf.findByUuid(inv.getSrcEndPoint(), VmNicVO.class);
        VmNicVO dstNic = dbf.findByUuid(inv.getDstEndPoint(), VmNicVO.class);

        struct.setSession(inv);
        struct.setSrcNic(VmNicInventory.valueOf(srcNic));
        struct.setDstNic(VmNicInventory.valueOf(dstNic));
        struct.setSrcTunnelIp(srcTunnalIp);
        struct.setDstTunnelIp(dstTunnalIp);
        // The internal id assigned when the session was created goes to the backend inside the
        // struct.
        struct.setInternalId(inv.getInternalId());
        return struct;
    }

    private void handle(AllocateMirrorNetworkIpMsg msg) {
        // The queue name pairs network and host, so allocations for other hosts or networks run in
        // parallel.
        inQueue()
                .name(String.format("directly-allocate-ip-from-%s-for-host-%s-msg", msg.getL3NetworkUuid(), msg.getHostUuid()))
                .asyncBackup(msg)
                .run(chain -> runAllocateMirrorIp(msg, chain));
    }

    private void directApplyPortMirrorSession(ApplyPortMirrorSessionMsg msg, NoErrorCompletion completion) {
        RefreshPortMirrorSessionReply reply = new RefreshPortMirrorSessionReply();
        // Host uuids in the message win over the VMs' current hosts; a null value falls back to a
        // lookup of the nic's VM. sendApplySessionMessages sets neither, so its messages always
        // use the lookup.
        String srcHostUuid = msg.getSrcHostUuid();
        String dstHostUuid = msg.getDstHostUuid();
        PortMirrorSessionVO sessionVO = dbf.findByUuid(msg.getSessionUuid(), PortMirrorSessionVO.class);
        // A session deleted while this task waited is not an error: an empty reply ends the task.
        if (sessionVO == null) {
            bus.reply(msg, reply);
            completion.done();
            return;
        }
        VmNicVO srcNic = dbf.findByUuid(sessionVO.getSrcEndPoint(), VmNicVO.class);
        VmNicVO dstNic = dbf.findByUuid(sessionVO.getDstEndPoint(), VmNicVO.class);
        if (srcHostUuid == null) {
            VmInstanceVO srcVm = Q.New(VmInstanceVO.class).eq(ResourceVO_.uuid, srcNic.getVmInstanceUuid()).find();
            srcHostUuid = srcVm.getHostUuid();
        }
        if (dstHostUuid == null) {
            VmInstanceVO dstVm = Q.New(VmInstanceVO.class).eq(ResourceVO_.uuid, dstNic.getVmInstanceUuid()).find();
            dstHostUuid = dstVm.getHostUuid();
        }
        // A session with no host for one end cannot be applied now. It is marked Inactive and
        // replied without error, leaving it to the tracker, which retries Inactive sessions of
        // Enabled mirrors.
        if (srcHostUuid == null || dstHostUuid == null) {
            sessionVO.setStatus(SessionStatus.Inactive);
            dbf.update(sessionVO);
            bus.reply(msg, reply);
            completion.done();
            return;
        }
        // A disabled nic on either end gives the same Inactive result without contacting any
        // backend.
        if (srcNic.getState().equals(VmNicState.disable) || dstNic.getState().equals(VmNicState.disable)) {
            sessionVO.setStatus(SessionStatus.Inactive);
            dbf.update(sessionVO);
            bus.reply(msg, reply);
            completion.done();
            return;
        }

        // The callback receives the message, the session record, the reply and this task's
        // completion.
        startPortMirrorSession((PortMirrorSessionInventory) sessionVO.toInventory(), new PortMirrorManagerImpl$5(this, msg, new AsyncBackup[]{}, sessionVO, msg, reply, completion));
    }

    private void directDeletePortMirrorSession(DeletePortMirrorSessionMsg msg, NoErrorCompletion completion) {
        RefreshPortMirrorSessionReply reply = new RefreshPortMirrorSessionReply();
        // The ref row is written only when a struct was built, so without one there is no tunnel
        // record to clean and the session row is removed directly.
        PortMirrorSessionMirrorNetworkRefVO refVO = Q.New(PortMirrorSessionMirrorNetworkRefVO.class)
                .eq(PortMirrorSessionMirrorNetworkRefVO_.sessionUuid, msg.getUuid()).find();
        PortMirrorSessionVO sessionVO = dbf.findByUuid(msg.getUuid(), PortMirrorSessionVO.class);
        if (sessionVO == null) {
            bus.reply(msg, reply);
            completion.done();
            return;
        }
        if (refVO == null) {
            dbf.remove(sessionVO);
            bus.reply(msg, reply);
            completion.done();
            return;
        }

        // The callback receives the message, the reply and this task's completion.
        stopPortMirrorSession((PortMirrorSessionInventory) sessionVO.toInventory(), new PortMirrorManagerImpl$6(this, msg, new AsyncBackup[]{}, msg, reply, completion));
    }

    private void directReleasePortMirrorSession(ReleasePortMirrorSessionMsg msg, NoErrorCompletion completion) {
        RefreshPortMirrorSessionReply reply = new RefreshPortMirrorSessionReply();
        // Without a ref row nothing is stopped and the stored status is left as it is.
        PortMirrorSessionMirrorNetworkRefVO refVO = Q.New(PortMirrorSessionMirrorNetworkRefVO.class)
                .eq(PortMirrorSessionMirrorNetworkRefVO_.sessionUuid, msg.getSessionUuid()).find();
        if (refVO == null) {
            bus.reply(msg, reply);
            completion.done();
            return;
        }
        PortMirrorSessionVO sessionVO = dbf.findByUuid(msg.getSessionUuid(), PortMirrorSessionVO.class);
        if (sessionVO == null) {
            bus.reply(msg, reply);
            completion.done();
            return;
        }
        // Release keeps the session row. On success the session becomes Inactive, so the tracker
        // or a later VM start can apply it again.
        stopPortMirrorSession((PortMirrorSessionInventory) sessionVO.toInventory(), new Completion(msg) {
            @Override
            public void success() {
                sessionVO.setStatus(SessionStatus.Inactive);
                dbf.update(sessionVO);

                bus.reply(msg, reply);
                completion.done();
            }

            @Override
            public void fail(ErrorCode errorCode) {
                // On failure the status is not changed and the error goes back in the reply.
                reply.setError(errorCode);
                bus.reply(msg, reply);
                completion.done();
            }
        });
    }

    /**
     * The three session handlers use the same name for one session, and the name is the queue's
     * signature, so apply, release and delete of one session never overlap.
     */
    private void handle(ApplyPortMirrorSessionMsg msg) {
        inQueue().name(String.format("directly-refresh-portSession-%s-msg", msg.getSessionUuid()))
                .asyncBackup(msg)
                .run(chain -> runApplyPortMirrorSession(msg, chain));
    }

    /**
     * Delete reads msg.getUuid() where the other two read getSessionUuid(); the senders in this
     * class fill both with the session uuid, so all three land in the same queue.
     */
    private void handle(DeletePortMirrorSessionMsg msg) {
        inQueue().name(String.format("directly-refresh-portSession-%s-msg", msg.getUuid()))
                .asyncBackup(msg)
                .run(chain -> runDeletePortMirrorSession(msg, chain));
    }

    private void handle(ReleasePortMirrorSessionMsg msg) {
        inQueue().name(String.format("directly-refresh-portSession-%s-msg", msg.getSessionUuid()))
                .asyncBackup(msg)
                .run(chain -> runReleasePortMirrorSession(msg, chain));
    }

    private void handle(APICreatePortMirrorMsg msg) {
        PortMirrorVO vo = new PortMirrorVO();
        // A caller-supplied resourceUuid is kept, otherwise a new uuid is generated; sessions
        // follow the same rule below.
        if (msg.getResourceUuid() != null) {
            vo.setUuid(msg.getResourceUuid());
        } else {
            vo.setUuid(Platform.getUuid());
        }
        if (msg.getName() != null) {
            vo.setName(msg.getName());
        }
        if (msg.getDescription() != null) {
            vo.setDescription(msg.getDescription());
        }

        // Only the exact string "disable" creates a Disabled mirror; null or any other value gives
        // Enabled.
        if ("disable".equals(msg.getStateEvent())) {
            vo.setState(PortMirrorState.Disabled);
        } else {
            vo.setState(PortMirrorState.Enabled);
        }
        // The owner is the account of the API session that sent the message.
        vo.setAccountUuid(msg.getSession().getAccountUuid());
        vo.setMirrorNetworkUuid(msg.getMirrorNetworkUuid());
        vo = dbf.persistAndRefresh(vo);

        APICreatePortMirrorEvent evt = new APICreatePortMirrorEvent(msg.getId());
        evt.setInventory((PortMirrorInventory) vo.toInventory());
        logger.debug(String.format("successfully created port mirror[uuid:%s, name:%s]", vo.getUuid(), vo.getName()));
        bus.publish(evt);
    }

    private void handle(APIUpdatePortMirrorMsg msg) {
        boolean update = false;
        PortMirrorVO vo = dbf.findByUuid(msg.getUuid(), PortMirrorVO.class);
        if (msg.getName() != null) {
            vo.setName(msg.getName());
            update = true;
        }
        if (msg.getDescription() != null) {
            vo.setDescription(msg.getDescription());
            update = true;
        }
        // Nothing is written when neither name nor description is given, but the event still
        // carries the current inventory.
        if (update) {
            vo = dbf.updateAndRefresh(vo);
        }

        APIUpdatePortMirrorEvent evt = new APIUpdatePortMirrorEvent(msg.getId());
        evt.setInventory((PortMirrorInventory) vo.toInventory());
        logger.debug(String.format("successfully updated port mirror[uuid:%s, name:%s]", vo.getUuid(), vo.getName()));
        bus.publish(evt);
    }

    private void handle(APICreatePortMirrorSessionMsg msg) {
        APICreatePortMirrorSessionEvent evt = new APICreatePortMirrorSessionEvent(msg.getId());
        PortMirrorSessionVO vo = new PortMirrorSessionVO();
        if (msg.getResourceUuid() != null) {
            vo.setUuid(msg.getResourceUuid());
        } else {
            vo.setUuid(Platform.getUuid());
        }
        vo.setName(msg.getName());
        if (msg.getDescription() != null) {
            vo.setDescription(msg.getDescription());
        }
        vo.setSrcEndPoint(msg.getSrcEndPoint());
        vo.setDstEndPoint(msg.getDstEndPoint());
        // SessionType.valueOf throws for a type name that the enum lacks, before anything is
        // stored.
        vo.setType(SessionType.valueOf(msg.getType()));
        vo.setPortMirrorUuid(msg.getPortMirrorUuid());
        vo.setAccountUuid(msg.getSession().getAccountUuid());

        // generate internal id here: the sequence wraps around the per-host maximum and skips the
        // ids that stored sessions hold, so the ids of deleted sessions are used again. When every
        // id is held, the session is refused before anything is persisted.
        List<Long> usedIds = Q.New(PortMirrorSessionVO.class).select(PortMirrorSessionVO_.internalId).listValues();
        // The loop draws at most usedIds.size()+1 ids. If the sequence returns consecutive values
        // and fewer ids are held than the maximum, n+1 draws give n+1 distinct ids of which at
        // most n are held. For example, with a maximum of 3, held ids {1, 2} and the sequence
        // returning 5 then 6, the draws give (5-1)%3+1 = 2, held, then (6-1)%3+1 = 3, free, and
        // the loop stops.
        for (int i = 0; i <= usedIds.size() && (vo.getInternalId() == 0 || usedIds.contains(vo.getInternalId())); i++) {
            vo.setInternalId((dbf.generateSequenceNumber(PortMirrorSessionSequenceNumberVO.class) - 1) % PortMirrorConstant.PORT_MIRROR_MAX_SESSION_SUPPORT_PER_HOST + 1);
        }
        // Reached only when the last draw is still held, which the sizing above allows only once
        // all ids are taken.
        if (usedIds.contains(vo.getInternalId())) {
            throw new OperationFailureException(Platform.operr("cannot find internal id of the session[uuid:%s], are there too many sessions in a host???", vo.getUuid()));
        }

        VmNicVO srcNic = dbf.findByUuid(msg.getSrcEndPoint(), VmNicVO.class);
        VmNicVO dstNic = dbf.findByUuid(msg.getDstEndPoint(), VmNicVO.class);
        VmInstanceVO srcVm = dbf.findByUuid(srcNic.getVmInstanceUuid(), VmInstanceVO.class);
        VmInstanceVO dstVm = dbf.findByUuid(dstNic.getVmInstanceUuid(), VmInstanceVO.class);
        PortMirrorState state = Q.New(PortMirrorVO.class).select(PortMirrorVO_.state)
                .eq(ResourceVO_.uuid, msg.getPortMirrorUuid()).findValue();
        // Any of five conditions keeps the session from being applied now: either VM not in an
        // applyable state, either nic not enabled, or the port mirror Disabled.
        if (!PortMirrorConstant.applyableVmStates.contains(srcVm.getState()) ||
                !PortMirrorConstant.applyableVmStates.contains(dstVm.getState()) ||
                !VmNicState.enable.equals(srcNic.getState()) ||
                !VmNicState.enable.equals(dstNic.getState()) ||
                PortMirrorState.Disabled.equals(state)) {
            // The session is still created, as Inactive, and the event succeeds without contacting
            // any backend.
            vo.setStatus(SessionStatus.Inactive);
            vo = dbf.persistAndRefresh(vo);
            evt.setInventory((PortMirrorSessionInventory) vo.toInventory());
            bus.publish(evt);
            return;
        }

        // The row is stored before applying because directApplyPortMirrorSession reads it back by
        // uuid and replies without applying when it finds nothing.
        PortMirrorSessionVO fvo = dbf.persistAndRefresh(vo);
        applyPortMirrorSessions(Arrays.asList(fvo), new Completion(msg) {
            @Override
            public void success() {
                // Active is written only after every apply message for this one session came back
                // successful.
                fvo.setStatus(SessionStatus.Active);
                dbf.update(fvo);
                evt.setInventory((PortMirrorSessionInventory) fvo.toInventory());
                bus.publish(evt);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                // On failure the stored session row stays, and the event carries the error.
                logger.warn(String.format("create port mirror session[uuid:%s] failed", fvo.getUuid()));
                evt.setError(errorCode);
                bus.publish(evt);
            }
        });
    }

    private void handle(APIDeletePortMirrorMsg msg) {
        APIDeletePortMirrorEvent evt = new APIDeletePortMirrorEvent(msg.getId());
        // issuer and ctx name this mirror to the cascade extensions in every step, the final
        // cleanup included.
        final String issuer = PortMirrorVO.class.getSimpleName();
        PortMirrorVO vo = dbf.findByUuid(msg.getUuid(), PortMirrorVO.class);
        final List<PortMirrorInventory> ctx = Arrays.asList(PortMirrorInventory.valueOf(vo));

        FlowChain chain = FlowChainBuilder.newSimpleFlowChain();
        chain.setName(String.format("delete-port-mirror-service-%s", msg.getUuid()));
        // Permissive mode runs a deletion check first and the delete only after it passes; any
        // other mode goes straight to force delete.
        if (msg.getDeletionMode() == APIDeleteMessage.DeletionMode.Permissive) {
            chain.then(new NoRollbackFlow() {
                @Override
                public void run(FlowTrigger trigger, Map data) {
                    casf.asyncCascade(CascadeConstant.DELETION_CHECK_CODE, issuer, ctx, new Completion(trigger) {
                        @Override
                        public void success() {
                            trigger.next();
                        }

                        @Override
                        public void fail(ErrorCode errorCode) {
                            trigger.fail(errorCode);
                        }
                    });
                }
            }).then(new NoRollbackFlow() {
                @Override
                public void run(FlowTrigger trigger, Map data) {
                    casf.asyncCascade(CascadeConstant.DELETION_DELETE_CODE, issuer, ctx, new Completion(trigger) {
                        @Override
                        public void success() {
                            trigger.next();
                        }

                        @Override
                        public void fail(ErrorCode errorCode) {
                            trigger.fail(errorCode);
                        }
                    });
                }
            });
        } else {
            chain.then(new NoRollbackFlow() {
                @Override
                public void run(FlowTrigger trigger, Map data) {
                    casf.asyncCascade(CascadeConstant.DELETION_FORCE_DELETE_CODE, issuer, ctx, new Completion(trigger) {
                        @Override
                        public void success() {
                            trigger.next();
                        }

                        @Override
                        public void fail(ErrorCode errorCode) {
                            trigger.fail(errorCode);
                        }
                    });
                }
            });
        }

        // Cleanup is started and not awaited, so the event is published whatever its outcome.
        chain.done(new FlowDoneHandler(msg) {
            @Override
            public void handle(Map data) {
                casf.asyncCascadeFull(CascadeConstant.DELETION_CLEANUP_CODE, issuer, ctx, new NopeCompletion());
                bus.publish(evt);
            }
        }).error(new FlowErrorHandler(msg) {
            @Override
            public void handle(ErrorCode errCode, Map data) {
                // A failing check or delete step ends the chain and its error is published; the
                // cleanup step does not run.
                evt.setError(errCode);
                bus.publish(evt);
            }
        }).start();
    }

    private void handle(APIDeletePortMirrorSessionMsg msg) {
        APIDeletePortMirrorSessionEvent evt = new APIDeletePortMirrorSessionEvent(msg.getId());
        PortMirrorSessionVO vo = dbf.findByUuid(msg.getUuid(), PortMirrorSessionVO.class);
        VmNicVO srcNic = dbf.findByUuid(vo.getSrcEndPoint(), VmNicVO.class);
        VmNicVO dstNic = dbf.findByUuid(vo.getDstEndPoint(), VmNicVO.class);
        VmInstanceVO srcVm = dbf.findByUuid(srcNic.getVmInstanceUuid(), VmInstanceVO.class);
        VmInstanceVO dstVm = dbf.findByUuid(dstNic.getVmInstanceUuid(), VmInstanceVO.class);

        // neither vm is in an applyable state: only the database records are removed
        if (!PortMirrorConstant.applyableVmStates.contains(srcVm.getState()) &&
                !PortMirrorConstant.applyableVmStates.contains(dstVm.getState())) {
            PortMirrorSessionMirrorNetworkRefVO sessionRef = Q.New(PortMirrorSessionMirrorNetworkRefVO.class)
                    .eq(PortMirrorSessionMirrorNetworkRefVO_.sessionUuid, msg.getUuid()).find();
            if (sessionRef != null) {
                dbf.remove(sessionRef);
            }
            dbf.remove(vo);
            bus.publish(evt);
            return;
        }
        // If either VM is in an applyable state, the session goes through
        // releasePortMirrorSessions with needDelete true, which sends one
        // DeletePortMirrorSessionMsg into the session's queue; the rows are then handled by
        // directDeletePortMirrorSession.
        releasePortMirrorSessions(Arrays.asList(vo), true, new Completion(msg) {
            @Override
            public void success() {
                bus.publish(evt);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                evt.setError(errorCode);
                bus.publish(evt);
            }
        });
    }

    private void handle(APIChangePortMirrorStateMsg msg) {
        // Only the exact string "enable" enables; anything else disables.
        PortMirrorState sevent = "enable".equals(msg.getStateEvent()) ? PortMirrorState.Enabled : PortMirrorState.Disabled;
        PortMirrorVO vo = dbf.findByUuid(msg.getUuid(), PortMirrorVO.class);
        APIChangePortMirrorStateEvent evt = new APIChangePortMirrorStateEvent(msg.getId());

        // Asking for the state the mirror already has changes nothing and succeeds with the
        // current inventory.
        if (sevent.equals(vo.getState())) {
            evt.setInventory((PortMirrorInventory) vo.toInventory());
            bus.publish(evt);
            return;
        }

        List<PortMirrorSessionVO> sessions = null;
        if (PortMirrorState.Enabled.equals(sevent)) {
            // Enabling collects both endpoints of every session of this mirror and drops nics
            // whose VM is not Running. Only sessions with both ends among the survivors are
            // applied, whatever their stored status.
            List<String> endpoints = Q.New(PortMirrorSessionVO.class)
                    .select(PortMirrorSessionVO_.srcEndPoint)
                    .eq(PortMirrorSessionVO_.portMirrorUuid, vo.getUuid()).listValues();

            if (!endpoints.isEmpty()) {
                endpoints.addAll(Q.New(PortMirrorSessionVO.class)
                        .select(PortMirrorSessionVO_.dstEndPoint)
                        .eq(PortMirrorSessionVO_.portMirrorUuid, vo.getUuid()).listValues());
                // vmNic that are stopped or stopping is not a valid candidate
                List<String> inactiveNics = SQL.New("select distinct nic.uuid from VmNicVO nic, VmInstanceVO vm where nic.uuid in (:nics) and nic.vmInstanceUuid = vm.uuid and vm.state != (:state)")
                        .param("nics", endpoints).param("state", VmInstanceState.Running).list();
                endpoints.removeAll(inactiveNics);
            }
            if (!endpoints.isEmpty()) {
                // For sessions s1 a→b and s2 c→d where d's VM is Stopped, the survivors are a, c
                // and b, so s1 matches both lists and s2 does not.
                sessions = SQL.New("select s from PortMirrorSessionVO s where s.srcEndPoint in (:snics) and s.dstEndPoint in (:dnics)")
                        .param("snics", endpoints).param("dnics", endpoints).list();
                // sessions of other port mirrors between the same nics are left to their own state
                sessions.removeIf(s -> !msg.getUuid().equals(s.getPortMirrorUuid()));
            }
        } else {
            // Disabling releases only Active sessions of this mirror; Inactive ones are skipped.
            sessions = Q.New(PortMirrorSessionVO.class).eq(PortMirrorSessionVO_.portMirrorUuid, vo.getUuid())
                    .eq(PortMirrorSessionVO_.status, SessionStatus.Active).list();
        }

        // With nothing to apply or release, the state is saved at once. Otherwise it is not
        // written here: the callback receives the record, the target state and the event.
        if (sessions == null || sessions.isEmpty()) {
            vo.setState(sevent);
            vo = dbf.updateAndRefresh(vo);
            evt.setInventory((PortMirrorInventory) vo.toInventory());
            bus.publish(evt);
            return;
        }

        if (PortMirrorState.Enabled.equals(sevent)) {
            applyPortMirrorSessions(sessions, new PortMirrorManagerImpl$20(this, msg, new AsyncBackup[]{}, vo, sevent, evt));
        } else {
            releasePortMirrorSessions(sessions, false, new PortMirrorManagerImpl$20(this, evt, new AsyncBackup[]{}, vo, sevent, evt));
        }
    }

    /**
     * Candidate source nics are KVM nics of user VMs in clusters attached to the L2 network behind
     * the mirror network, minus every nic already used as either end of any session of any mirror.
     */
    private List<VmNicInventory> getCandidateSrcVmNics(String portMirrorUuid) {
        PortMirrorVO vo = dbf.findByUuid(portMirrorUuid, PortMirrorVO.class);
        String l2NetworkUuid = Q.New(L3NetworkVO.class).select(L3NetworkAO_.l2NetworkUuid)
                .eq(ResourceVO_.uuid, vo.getMirrorNetworkUuid()).findValue();
        List<String> clusterUuids = Q.New(L2NetworkClusterRefVO.class).select(L2NetworkClusterRefVO_.clusterUuid)
                .eq(L2NetworkClusterRefVO_.l2NetworkUuid, l2NetworkUuid).listValues();
        List<Tuple> nicUuidsToExcluedTuple = Q.New(PortMirrorSessionVO.class)
                .select(PortMirrorSessionVO_.srcEndPoint, PortMirrorSessionVO_.dstEndPoint).listTuple();
        if (!nicUuidsToExcluedTuple.isEmpty()) {
            // Source and destination columns of each tuple are flattened into one exclusion list.
            List<String> nicUuidsToExclued = nicUuidsToExcluedTuple.stream().map(t -> (String) t.get(0)).collect(Collectors.toList());
            nicUuidsToExclued.addAll(nicUuidsToExcluedTuple.stream().map(t -> (String) t.get(1)).collect(Collectors.toList()));
            // remove nics on sessions
            List<VmNicVO> vnics = SQL.New("select nic from VmNicVO nic, VmInstanceVO vm where vm.uuid = nic.vmInstanceUuid"
                    + "  and vm.clusterUuid in :clusterUuids and nic.hypervisorType = :hyType and vm.type = :vmType"
                    + " and nic.uuid not in :exclued")
                    .param("clusterUuids", clusterUuids).param("hyType", "KVM").param("vmType", "UserVm")
                    .param("exclued", nicUuidsToExclued).list();
            return VmNicInventory.valueOf(vnics);
        } else {
            List<VmNicVO> vnics = SQL.New("select nic from VmNicVO nic, VmInstanceVO vm where vm.uuid = nic.vmInstanceUuid"
                    + "  and vm.clusterUuid in :clusterUuids and nic.hypervisorType = :hyType and vm.type = :vmType")
                    .param("clusterUuids", clusterUuids).param("hyType", "KVM").param("vmType", "UserVm").list();
            return VmNicInventory.valueOf(vnics);
        }
    }

    /**
     * Destination candidates differ in two ways: only nics already used as a source are excluded,
     * so one nic can be the destination of several sessions, and a nic on its VM's default L3
     * network is never offered.
     */
    private List<VmNicInventory> getCandidateDstVmNics(String portMirrorUuid) {
        PortMirrorVO vo = dbf.findByUuid(portMirrorUuid, PortMirrorVO.class);
        String l2NetworkUuid = Q.New(L3NetworkVO.class).select(L3NetworkAO_.l2NetworkUuid)
                .eq(ResourceVO_.uuid, vo.getMirrorNetworkUuid()).findValue();
        List<String> clusterUuids = Q.New(L2NetworkClusterRefVO.class).select(L2NetworkClusterRefVO_.clusterUuid)
                .eq(L2NetworkClusterRefVO_.l2NetworkUuid, l2NetworkUuid).listValues();
        List<String> nicUuidsToExclued = Q.New(PortMirrorSessionVO.class)
                .select(PortMirrorSessionVO_.srcEndPoint).listValues();
        if (nicUuidsToExclued.isEmpty()) {
            List<VmNicVO> vnics = SQL.New("select nic from VmNicVO nic, VmInstanceVO vm where vm.uuid = nic.vmInstanceUuid"
                    + "  and nic.l3NetworkUuid != vm.defaultL3NetworkUuid and vm.clusterUuid in :clusterUuids" +
                    " and nic.hypervisorType = :hyType " + " and vm.type = :vmType")
                    .param("clusterUuids", clusterUuids).param("hyType", "KVM").param("vmType", "UserVm").list();
            return VmNicInventory.valueOf(vnics);
        } else {
            List<VmNicVO> vnics = SQL.New("select nic from VmNicVO nic, VmInstanceVO vm where vm.uuid = nic.vmInstanceUuid"
                    + "  and nic.l3NetworkUuid != vm.defaultL3NetworkUuid and vm.clusterUuid in :clusterUuids" +
                    " and nic.hypervisorType = :hyType " + " and vm.type = :vmType" + " and nic.uuid not in :exclued")
                    .param("clusterUuids", clusterUuids).param("hyType", "KVM").param("exclued", nicUuidsToExclued).param("vmType", "UserVm").list();
            return VmNicInventory.valueOf(vnics);
        }
    }

    /**
     * Drops nics with bandwidth limits in two passes: first by VmInstanceVO tags on the nic's VM,
     * then by tags on the nic uuid filed under the InstanceOfferingVO resource type. A VM tag
     * removes all of that VM's nics; a VM v with nics n1 and n2 and an inbound bandwidth tag
     * leaves neither.
     */
    private List<VmNicInventory> ingoreNicsWithQos(List<VmNicInventory> nics) {
        if (nics.isEmpty()) {
            return nics;
        }

        List<String> vmUuids = nics.stream().map(nic -> nic.getVmInstanceUuid()).collect(Collectors.toList());
        SimpleQuery<SystemTagVO> q = dbf.createQuery(SystemTagVO.class);
        q.add(TagAO_.resourceUuid, SimpleQuery.Op.IN, vmUuids);
        q.add(TagAO_.resourceType, SimpleQuery.Op.EQ, VmInstanceVO.class.getSimpleName());
        List<SystemTagVO> tags = q.list();
        for (SystemTagVO tag : tags) {
            if (MevocoSystemTags.NETWORK_OUTBOUND_BANDWIDTH.isMatch(tag.getTag()) ||
                    MevocoSystemTags.NETWORK_INBOUND_BANDWIDTH.isMatch(tag.getTag())) {
                nics = nics.stream().filter(nic -> !nic.getVmInstanceUuid().equals(tag.getResourceUuid())).collect(Collectors.toList());
            }
        }

        // The second pass is skipped when the first one removed every nic.
        if (nics.isEmpty()) {
            return nics;
        }

        List<String> nicUuids = nics.stream().map(nic -> nic.getUuid()).collect(Collectors.toList());
        q = dbf.createQuery(SystemTagVO.class);
        q.add(TagAO_.resourceUuid, SimpleQuery.Op.IN, nicUuids);
        q.add(TagAO_.resourceType, SimpleQuery.Op.EQ, InstanceOfferingVO.class.getSimpleName());
        tags = q.list();
        for (SystemTagVO tag : tags) {
            if (MevocoSystemTags.NETWORK_OUTBOUND_BANDWIDTH.isMatch(tag.getTag()) ||
                    MevocoSystemTags.NETWORK_INBOUND_BANDWIDTH.isMatch(tag.getTag())) {
                nics = nics.stream().filter(nic -> !nic.getUuid().equals(tag.getResourceUuid())).collect(Collectors.toList());
            }
        }

        return nics;
    }

    /**
     * Any type other than the source endpoint type's name, including null, is answered with
     * destination candidates.
     */
    private void handle(APIGetCandidateVmNicsForPortMirrorMsg msg) {
        APIGetCandidateVmNicsForPortMirrorReply reply = new APIGetCandidateVmNicsForPortMirrorReply();
        if (PortMirrorConstant.EndPointType.source.toString().equals(msg.getType())) {
            reply.setInventories(ingoreNicsWithQos(getCandidateSrcVmNics(msg.getPortMirrorUuid())));
        } else {
            reply.setInventories(ingoreNicsWithQos(getCandidateDstVmNics(msg.getPortMirrorUuid())));
        }
        bus.reply(msg, reply);
    }

    @Override
    public String getId() {
        // Registered under the "portMirror" name, the same name the session and IP messages in
        // this class are addressed to.
        return bus.makeLocalServiceId("portMirror");
    }

    @Override
    public boolean start() {
        // A change to the interval reschedules the tracker at once; both config values are ignored
        // and the new interval is read from the config when scheduling.
        PortMirrorGlobalConfig.SESSION_HEALTH_CHECK_INTERVAL.installUpdateExtension((oldConfig, newConfig) -> startApplyHealthySessionTask());
        // Backends are registered before the listener and the tracker can start applying sessions,
        // since applying needs getPortMirrorBackend.
        populateExtensions();
        installInstanceStateEventListener();
        startApplyHealthySessionTask();
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }

    /**
     * Retries Inactive sessions of Enabled port mirrors. The first query is a cheap emptiness
     * check. The second keeps only sessions whose endpoint vms all run. Nothing
     * waits for the result: failures are logged and retried on the next run.
     */
    private void handlePortMirrorSessionTracker() {
        // Only sessions that are Inactive and belong to Enabled mirrors are candidates for another
        // try.
        List<PortMirrorSessionVO> sessions = SQL.New("select s from PortMirrorSessionVO s"
                        + ", PortMirrorVO p" + " where p.uuid = s.portMirrorUuid and p.state = (:state)"
                        + " and s.status = (:sessionStatus)")
                .param("sessionStatus", SessionStatus.Inactive)
                .param("state", PortMirrorState.Enabled).list();
        if (sessions == null || sessions.isEmpty()) {
            return;
        }

        // The second filter is computed by a callable given this manager; a null or empty result
        // ends the run.
        sessions = new PortMirrorManagerImpl$21(this).call();

        if (sessions == null || sessions.isEmpty()) {
            return;
        }

        // Each run applies the remaining list as one batch; the completion carries no message, so
        // there is no reply to send.
        applyPortMirrorSessions(sessions, new PortMirrorManagerImpl$22(this, null, new AsyncBackup[]{}));
    }

    private void vmStateChanged(VmInstanceInventory vm, VmInstanceState oldState, VmInstanceState newState) {
        // The VM's nic uuids select the sessions that have one of them at either end.
        List<String> vNicUuids = vm.getVmNics().stream().map(VmNicInventory::getUuid).collect(Collectors.toList());
        if (vNicUuids == null || vNicUuids.isEmpty()) {
            return;
        }
        List<PortMirrorSessionVO> sessionVos = SQL.New("select s from PortMirrorSessionVO s"
                + " where s.srcEndPoint in (:srcNics) or s.dstEndPoint in (:dstNics)")
                .param("srcNics", vNicUuids).param("dstNics", vNicUuids)
                .list();
        if (sessionVos == null || sessionVos.isEmpty()) {
            return;
        }

        // Entering Running from Unknown, Migrating, Rebooting or Starting re-applies the sessions;
        // after a migration this rebuilds the struct with the new host and rewrites the ref row.
        if ((oldState == VmInstanceState.Unknown || oldState == VmInstanceState.Migrating ||
                oldState == VmInstanceState.Rebooting || oldState == VmInstanceState.Starting)
                && newState == VmInstanceState.Running) {
            applyPortMirrorSessions(sessionVos, new Completion(null) {
                @Override
                public void success() {
                }

                @Override
                public void fail(ErrorCode errorCode) {
                    logger.warn(String.format("cannot enable some port mirror session, details: %s", JSONObjectUtil.dumpPretty(errorCode)));
                }
            });
        }

        // Leaving Running for Unknown or Stopped only marks the sessions Inactive in the database;
        // no release message is sent from here, while beforeStopVm sends releases on a normal
        // stop.
        if (oldState == VmInstanceState.Running && (newState == VmInstanceState.Unknown || newState == VmInstanceState.Stopped)) {
            for (PortMirrorSessionVO session : sessionVos) {
                session.setStatus(SessionStatus.Inactive);
            }
            dbf.updateCollection(sessionVos);
        }
    }

    /**
     * synchronized because start() and the config update extension both call it, and two
     * unsynchronized calls could each schedule a task and lose one handle.
     */
    private synchronized void startApplyHealthySessionTask() {
        if (portMirrorSessionTracker != null) {
            portMirrorSessionTracker.cancel(true);
        }

        portMirrorSessionTracker = thdf.submitPeriodicTask(new PeriodicTask() {
            @Override
            public TimeUnit getTimeUnit() {
                return TimeUnit.SECONDS;
            }

            @Override
            public long getInterval() {
                // The interval is in seconds, taken from the global config.
                return PortMirrorGlobalConfig.SESSION_HEALTH_CHECK_INTERVAL.value(Long.class);
            }

            @Override
            public String getName() {
                return "port-mirror-session-tracker-task";
            }

            @Override
            public void run() {
                handlePortMirrorSessionTracker();
            }
        });
    }

    private void installInstanceStateEventListener() {
        // Only KVM VMs are tracked. State names from the event are mapped with
        // VmInstanceState.valueOf, which throws for a name the enum lacks.
        evf.on("/vm/state/change", new EventCallback() {
            protected void run(Map tokens, Object data) {
                VmCanonicalEvents.VmStateChangedData d = (VmCanonicalEvents.VmStateChangedData) data;
                if ("KVM".equals(d.getInventory().getHypervisorType())) {
                    vmStateChanged(d.getInventory(),
                            VmInstanceState.valueOf(d.getOldState()),
                            VmInstanceState.valueOf(d.getNewState()));
                }
            }
        });
    }

    /**
     * A second backend for the same hypervisor type aborts start() with an exception naming both
     * classes.
     */
    private void populateExtensions() {
        for (PortMirrorBackend ext : pluginRgty.getExtensionList(PortMirrorBackend.class)) {
            PortMirrorBackend old = backends.get(ext.getHypervisorType());
            if (old != null) {
                throw new CloudRuntimeException(String.format("duplicate PortMirrorBackend[%s,%s] for type[%s]",
                        old.getClass().getName(), ext.getClass().getName(), ext.getHypervisorType()));
            }
            backends.put(ext.getHypervisorType(), ext);
        }
    }

    /**
     * All sessions are sent through While.all and the completion fires once after every reply:
     * success if none failed, otherwise the first collected error.
     */
    private void applyPortMirrorSessions(List<PortMirrorSessionVO> sessionVOs, Completion completion) {
        List<PortMirrorSessionInventory> invs = PortMirrorSessionInventory.valueOf(sessionVOs);
        ErrorCodeList errorCodes = new ErrorCodeList();
        new While<>(invs).all((item, whileCompletion) -> sendApplySessionMessages(errorCodes, item, whileCompletion))
                .run(new WhileDoneCompletion(completion) {
            @Override
            public void done(ErrorCodeList errorCodeList) {
                if (errorCodes.getCauses().isEmpty()) {
                    completion.success();
                } else {
                    completion.fail(errorCodes.getCauses().get(0));
                }
            }
        });
    }

    /**
     * Same shape as applyPortMirrorSessions; needDelete picks a DeletePortMirrorSessionMsg, which
     * removes rows, over a ReleasePortMirrorSessionMsg, which keeps the row and marks it Inactive.
     */
    private void releasePortMirrorSessions(List<PortMirrorSessionVO> sessionVOs, Boolean needDelete, Completion completion) {
        List<PortMirrorSessionInventory> invs = PortMirrorSessionInventory.valueOf(sessionVOs);
        ErrorCodeList errorCodes = new ErrorCodeList();
        new While<>(invs).all((item, whileCompletion) -> sendReleaseOrDeleteSessionMessages(needDelete, errorCodes, item, whileCompletion))
                .run(new WhileDoneCompletion(completion) {
            @Override
            public void done(ErrorCodeList errorCodeList) {
                if (errorCodes.getCauses().isEmpty()) {
                    completion.success();
                } else {
                    completion.fail(errorCodes.getCauses().get(0));
                }
            }
        });
    }

    private void applyPortMirrorByEndpoints(List<String> endpoints, Completion completion) {
        // Only sessions of Enabled mirrors that have one of the nics at either end are picked;
        // finding none counts as success.
        List<PortMirrorSessionVO> sessionVOs = SQL.New("select s from PortMirrorSessionVO s, PortMirrorVO p " +
                "where p.uuid = s.portMirrorUuid and p.state = (:state) and (s.srcEndPoint in (:srcNics) or s.dstEndPoint in (:dstNics))")
                .param("srcNics", endpoints).param("dstNics", endpoints)
                .param("state", PortMirrorState.Enabled).list();
        if (sessionVOs == null || sessionVOs.isEmpty()) {
            completion.success();
            return;
        }

        applyPortMirrorSessions(sessionVOs, completion);
    }

    private void releasePortMirrorByEndpoints(List<String> endpoints, Completion completion) {
        // Same selection as applyPortMirrorByEndpoints, then a release without deletion.
        List<PortMirrorSessionVO> sessionVOs = SQL.New("select s from PortMirrorSessionVO s, PortMirrorVO p " +
                "where p.uuid = s.portMirrorUuid and p.state = (:state) and (s.srcEndPoint in (:srcNics) or s.dstEndPoint in (:dstNics))")
                .param("srcNics", endpoints).param("dstNics", endpoints)
                .param("state", PortMirrorState.Enabled).list();
        if (sessionVOs == null || sessionVOs.isEmpty()) {
            completion.success();
            return;
        }

        releasePortMirrorSessions(sessionVOs, false, completion);
    }

    @Override
    public void preDetachNic(VmNicInventory nic) {
    }

    @Override
    public void beforeDetachNic(VmNicInventory nic) {
        // Unlike the endpoint helpers this query does not filter by mirror state, so sessions of
        // Disabled mirrors that use the nic are deleted as well.
        List<PortMirrorSessionVO> sessions = SQL.New("select distinct s from PortMirrorSessionVO s, PortMirrorVO p " +
                "where p.uuid = s.portMirrorUuid and (s.srcEndPoint = (:vmnic) or s.dstEndPoint = (:vmnic))")
                .param("vmnic", nic.getUuid())
                .list();

        if (sessions.isEmpty()) {
            return;
        }

        // Deletion runs in the background; the detach is not held up and a failure is only logged.
        releasePortMirrorSessions(sessions, true, new Completion(null) {
            @Override
            public void success() {
            }

            @Override
            public void fail(ErrorCode errorCode) {
                logger.warn(String.format("cannot delete some port mirror sessions, details: %s", JSONObjectUtil.dumpPretty(errorCode)));
            }
        });
    }

    @Override
    public void afterDetachNic(VmNicInventory nic) {
    }

    @Override
    public void failedToDetachNic(VmNicInventory nic, ErrorCode error) {
    }

    @Override
    public void afterChangeVmNicState(String vmNic, String state) {
        // Only "disable" releases; every other state string, such as "enable", re-applies the
        // nic's sessions of Enabled mirrors.
        if (state.equals(VmNicState.disable.toString())) {
            releasePortMirrorByEndpoints(CollectionDSL.list(vmNic), new Completion(null) {
                @Override
                public void success() {
                }

                @Override
                public void fail(ErrorCode errorCode) {
                    logger.warn(String.format("cannot release some port mirror sessions of vmNic[uuid: %s], details: %s", vmNic, JSONObjectUtil.dumpPretty(errorCode)));
                }
            });
        } else {
            applyPortMirrorByEndpoints(CollectionDSL.list(vmNic), new Completion(null) {
                @Override
                public void success() {
                }

                @Override
                public void fail(ErrorCode errorCode) {
                    logger.warn(String.format("cannot apply some port mirror sessions of vmNic[uuid: %s], details: %s", vmNic, JSONObjectUtil.dumpPretty(errorCode)));
                }
            });
        }
    }

    @Override
    public String preStopVm(VmInstanceInventory inv) {
        return null;
    }

    @Override
    public void beforeStopVm(VmInstanceInventory inv) {
        List<String> vNicUuids = inv.getVmNics().stream().map(VmNicInventory::getUuid).collect(Collectors.toList());
        if (vNicUuids == null || vNicUuids.isEmpty()) {
            return;
        }
        // Sessions are released, not deleted, so they can be applied again when the VM returns to
        // Running.
        releasePortMirrorByEndpoints(vNicUuids, new Completion(null) {
            @Override
            public void success() {
            }

            @Override
            public void fail(ErrorCode errorCode) {
                logger.warn(String.format("cannot release some port mirror session of vm[uuid: %s], details: %s", inv.getUuid(), JSONObjectUtil.dumpPretty(errorCode)));
            }
        });
    }

    @Override
    public void afterStopVm(VmInstanceInventory inv) {
    }

    @Override
    public void failedToStopVm(VmInstanceInventory inv, ErrorCode reason) {
    }

    private void createSystemTagForHostSequence(String hostUuid) {
        // The first candidate is the last five characters of the host uuid.
        String sequence = hostUuid.substring(hostUuid.length() - 5);
        // Up to 16 candidates are checked against the sequence tags of all hosts; the loop stops
        // at the first one no host holds.
        for (int i = 0; i < 16; i++) {
            String tag = PortMirrorSystemTags.PORT_MIRROR_HOST_SEQUENCE.instantiateTag(CollectionDSL.map(
                    CollectionDSL.e(PortMirrorSystemTags.PORT_MIRROR_HOST_SEQUENCE_TOKEN, sequence)));
            SystemTagVO old = Q.New(SystemTagVO.class)
                    .eq(TagAO_.resourceType, HostVO.class.getSimpleName())
                    .eq(TagAO_.tag, tag).eq(TagAO_.type, TagType.System).find();
            if (old == null) {
                break;
            }

            // The next candidates are the five-character windows starting at 0, 1, 2 and so on;
            // for a uuid "abcdefgh..." the second candidate is "abcde" and the third "bcdef".
            sequence = hostUuid.substring(i, i + 5);
            // Once the sixteenth candidate, the window at 14, is found taken, the method logs and
            // returns without tagging the host.
            if (i == 15) {
                Logger.logError(String.format("can't find the squence for host[%s] in port mirror service", hostUuid));
                return;
            }
        }
        SystemTagCreator creator = PortMirrorSystemTags.PORT_MIRROR_HOST_SEQUENCE.newSystemTagCreator(hostUuid);
        // The tag is created inherent and carries the chosen candidate as its token.
        creator.inherent = true;
        creator.setTagByTokens(CollectionDSL.map(CollectionDSL.e(PortMirrorSystemTags.PORT_MIRROR_HOST_SEQUENCE_TOKEN, sequence)));
        creator.create();
    }

    @Override
    public void afterHostConnected(HostInventory host) {
        // 1. generate a short uuid for this host
        // 2. get all 'used ip' inventories related with this host
        // 3. search all port mirror session related with this 'used ip'
        // 4. apply them

        String sequence = PortMirrorSystemTags.PORT_MIRROR_HOST_SEQUENCE.getTokenByResourceUuid(
                host.getUuid(), PortMirrorSystemTags.PORT_MIRROR_HOST_SEQUENCE_TOKEN);
        // The sequence tag is made once per host; a host that already has one keeps it across
        // reconnects.
        if (sequence == null) {
            createSystemTagForHostSequence(host.getUuid());
        }

        // Only sessions of Enabled mirrors whose ref row points at a tunnel IP allocated for this
        // host are re-applied.
        List<String> usedIpUuids = Q.New(MirrorNetworkUsedIpVO.class)
                .select(MirrorNetworkUsedIpVO_.uuid)
                .eq(MirrorNetworkUsedIpVO_.hostUuid, host.getUuid()).listValues();
        if (usedIpUuids == null || usedIpUuids.isEmpty()) {
            return;
        }

        List<PortMirrorSessionVO> sessionVos = SQL.New("select distinct s from PortMirrorSessionVO s" +
                ", PortMirrorVO p, PortMirrorSessionMirrorNetworkRefVO ref where p.uuid = s.portMirrorUuid and p.state = (:state)" +
                " and ref.sessionUuid = s.uuid and (ref.srcTunnelUuid in (:srcTunnel) or ref.dstTunnelUuid in (:dstTunnel))")
                .param("srcTunnel", usedIpUuids).param("dstTunnel", usedIpUuids)
                .param("state", PortMirrorState.Enabled).list();
        if (sessionVos == null || sessionVos.isEmpty()) {
            return;
        }

        applyPortMirrorSessions(sessionVos, new Completion(null) {
            @Override
            public void success() {
            }

            @Override
            public void fail(ErrorCode errorCode) {
                logger.warn(String.format("cannot recover some port mirror session, details: %s", JSONObjectUtil.dumpPretty(errorCode)));
            }
        });
    }

    private void returnMirrorIp(PortMirrorVO vo, ErrorCodeList errorCodes, String usedIpUuid, WhileCompletion whileCompletion) {
        ReturnIpMsg rmsg = new ReturnIpMsg();
        rmsg.setL3NetworkUuid(vo.getMirrorNetworkUuid());
        rmsg.setUsedIpUuid(usedIpUuid);
        bus.makeTargetServiceIdByResourceUuid(rmsg, "network.l3", vo.getMirrorNetworkUuid());
        // done is called on both outcomes, so one failed return never stops the others; a failed
        // return keeps its used-IP row and adds its error to the shared list.
        bus.send(rmsg, new CloudBusCallBack(whileCompletion) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    errorCodes.getCauses().add(reply.getError());
                } else {
                    dbf.removeByPrimaryKey(usedIpUuid, MirrorNetworkUsedIpVO.class);
                }
                whileCompletion.done();
            }
        });
    }

    /**
     * chain.next() runs once directAllocateMirrorIp calls done, so the next allocation for the
     * same network and host starts only after this one has replied.
     */
    private void runAllocateMirrorIp(AllocateMirrorNetworkIpMsg msg, SyncTaskChain chain) {
        directAllocateMirrorIp(msg, new NoErrorCompletion(chain) {
            @Override
            public void done() {
                chain.next();
            }
        });
    }

    /**
     * Same bridge for apply: the next apply, release or delete of this session waits until done is
     * called.
     */
    private void runApplyPortMirrorSession(ApplyPortMirrorSessionMsg msg, SyncTaskChain chain) {
        directApplyPortMirrorSession(msg, new NoErrorCompletion(chain) {
            @Override
            public void done() {
                chain.next();
            }
        });
    }

    /**
     * Same bridge for delete, in the session's queue.
     */
    private void runDeletePortMirrorSession(DeletePortMirrorSessionMsg msg, SyncTaskChain chain) {
        directDeletePortMirrorSession(msg, new NoErrorCompletion(chain) {
            @Override
            public void done() {
                chain.next();
            }
        });
    }

    /**
     * Same bridge for release, in the session's queue.
     */
    private void runReleasePortMirrorSession(ReleasePortMirrorSessionMsg msg, SyncTaskChain chain) {
        directReleasePortMirrorSession(msg, new NoErrorCompletion(chain) {
            @Override
            public void done() {
                chain.next();
            }
        });
    }

    private void sendApplySessionMessages(ErrorCodeList errorCodes, PortMirrorSessionInventory inv, WhileCompletion whileCompletion) {
        ApplyPortMirrorSessionMsg rmsg = new ApplyPortMirrorSessionMsg();
        rmsg.setSessionUuid(inv.getUuid());
        bus.makeTargetServiceIdByResourceUuid(rmsg, "portMirror", inv.getUuid());
        // message starts as the apply message and is replaced by each wrapper in turn, so the last
        // wrapper built is the one sent.
        Message message = rmsg;

        // wrap the message once per vm, in sorted order, so tasks touching the same vm run serially
        List<String> vmUuids = Q.New(VmNicVO.class).select(VmNicVO_.vmInstanceUuid)
                .in(ResourceVO_.uuid, Arrays.asList(inv.getSrcEndPoint(), inv.getDstEndPoint()))
                .listValues();
        // With src VM "b" and dst VM "a", sorting gives a then b: the apply message goes inside an
        // overlap message for a, which goes inside one for b, and the outer one is sent to VM b's
        // service. Both nics on one VM leave a single wrapper; when no nic rows are found, the
        // apply message is sent bare to this service.
        if (!vmUuids.isEmpty()) {
            vmUuids = vmUuids.stream().distinct().sorted().collect(Collectors.toList());
            for (String vmUuid : vmUuids) {
                RefreshPortMirrorSessionOverlapMsg overlapMsg = new RefreshPortMirrorSessionOverlapMsg();
                overlapMsg.setVmInstanceUuid(vmUuid);
                overlapMsg.setMessage((NeedReplyMessage) message);
                bus.makeTargetServiceIdByResourceUuid(overlapMsg, "vmInstance", vmUuid);
                message = overlapMsg;
            }
        }

        // A failure adds its error to the shared list; done runs either way so the batch always
        // finishes.
        bus.send((NeedReplyMessage) message, new CloudBusCallBack(whileCompletion) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    errorCodes.getCauses().add(reply.getError());
                }
                whileCompletion.done();
            }
        });
    }

    private void sendReleaseOrDeleteSessionMessages(Boolean needDelete, ErrorCodeList errorCodes,
                                                    PortMirrorSessionInventory inv, WhileCompletion whileCompletion) {
        Message message;
        // needDelete true puts the session uuid into a delete message's uuid, false into a release
        // message's sessionUuid; both are queued under the same session name.
        if (needDelete) {
            DeletePortMirrorSessionMsg rmsg = new DeletePortMirrorSessionMsg();
            rmsg.setUuid(inv.getUuid());
            message = rmsg;
        } else {
            ReleasePortMirrorSessionMsg rmsg = new ReleasePortMirrorSessionMsg();
            rmsg.setSessionUuid(inv.getUuid());
            message = rmsg;
        }
        bus.makeTargetServiceIdByResourceUuid(message, "portMirror", inv.getUuid());

        // wrap the message once per vm, in sorted order, so tasks touching the same vm run serially
        List<String> vmUuids = Q.New(VmNicVO.class).select(VmNicVO_.vmInstanceUuid)
                .in(ResourceVO_.uuid, Arrays.asList(inv.getSrcEndPoint(), inv.getDstEndPoint()))
                .listValues();
        // Same ordering and nesting as in sendApplySessionMessages, so a release and an apply of
        // sessions on the same VMs wrap in the same order.
        if (!vmUuids.isEmpty()) {
            vmUuids = vmUuids.stream().distinct().sorted().collect(Collectors.toList());
            for (String vmUuid : vmUuids) {
                RefreshPortMirrorSessionOverlapMsg overlapMsg = new RefreshPortMirrorSessionOverlapMsg();
                overlapMsg.setVmInstanceUuid(vmUuid);
                overlapMsg.setMessage((NeedReplyMessage) message);
                bus.makeTargetServiceIdByResourceUuid(overlapMsg, "vmInstance", vmUuid);
                message = overlapMsg;
            }
        }

        bus.send((NeedReplyMessage) message, new CloudBusCallBack(whileCompletion) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    errorCodes.getCauses().add(reply.getError());
                }
                whileCompletion.done();
            }
        });
    }

    // Bodies of the woven join points: each AjcClosure runs the method that its name gives.
    static final void stopPortMirrorSession_aroundBody2(PortMirrorManagerImpl ajc$this, PortMirrorSessionInventory inv, Completion completion, org.aspectj.lang.JoinPoint jp) {
        // Forwards to stopPortMirrorSession unchanged; the join point is not read.
        ajc$this.stopPortMirrorSession(inv, completion);
    }

    static final void directAllocateMirrorIp_aroundBody4(PortMirrorManagerImpl ajc$this, AllocateMirrorNetworkIpMsg msg, NoErrorCompletion completion, org.aspectj.lang.JoinPoint jp) {
        ajc$this.directAllocateMirrorIp(msg, completion);
    }

    static final void handle_aroundBody6(PortMirrorManagerImpl ajc$this, DeletePortMirrorMsg msg, org.aspectj.lang.JoinPoint jp) {
        // Forwards to the DeletePortMirrorMsg handler.
        ajc$this.handle(msg);
    }

    static final void directApplyPortMirrorSession_aroundBody8(PortMirrorManagerImpl ajc$this, ApplyPortMirrorSessionMsg msg, NoErrorCompletion completion, org.aspectj.lang.JoinPoint jp) {
        ajc$this.directApplyPortMirrorSession(msg, completion);
    }

    static final void handle_aroundBody22(PortMirrorManagerImpl ajc$this, APICreatePortMirrorMsg msg, org.aspectj.lang.JoinPoint jp) {
        // Each handle_aroundBody method forwards its message to the handle overload of the
        // matching type.
        ajc$this.handle(msg);
    }

    static final void handle_aroundBody24(PortMirrorManagerImpl ajc$this, APIUpdatePortMirrorMsg msg, org.aspectj.lang.JoinPoint jp) {
        ajc$this.handle(msg);
    }

    static final void handle_aroundBody26(PortMirrorManagerImpl ajc$this, APICreatePortMirrorSessionMsg msg, org.aspectj.lang.JoinPoint jp) {
        ajc$this.handle(msg);
    }

    static final void handle_aroundBody28(PortMirrorManagerImpl ajc$this, APIDeletePortMirrorMsg msg, org.aspectj.lang.JoinPoint jp) {
        ajc$this.handle(msg);
    }

    static final void handle_aroundBody30(PortMirrorManagerImpl ajc$this, APIDeletePortMirrorSessionMsg msg, org.aspectj.lang.JoinPoint jp) {
        ajc$this.handle(msg);
    }

    static final void handle_aroundBody32(PortMirrorManagerImpl ajc$this, APIChangePortMirrorStateMsg msg, org.aspectj.lang.JoinPoint jp) {
        ajc$this.handle(msg);
    }

    static final void handle_aroundBody34(PortMirrorManagerImpl ajc$this, APIGetCandidateVmNicsForPortMirrorMsg msg, org.aspectj.lang.JoinPoint jp) {
        ajc$this.handle(msg);
    }

    static final void applyPortMirrorSessions_aroundBody36(PortMirrorManagerImpl ajc$this, List sessionVOs, Completion completion, org.aspectj.lang.JoinPoint jp) {
        // Takes a raw List and passes it on as the session list applyPortMirrorSessions expects.
        ajc$this.applyPortMirrorSessions(sessionVOs, completion);
    }

    static final void releasePortMirrorSessions_aroundBody38(PortMirrorManagerImpl ajc$this, List sessionVOs, Boolean needDelete, Completion completion, org.aspectj.lang.JoinPoint jp) {
        // Same forwarding for releasePortMirrorSessions, with needDelete passed through.
        ajc$this.releasePortMirrorSessions(sessionVOs, needDelete, completion);
    }

    static final void applyPortMirrorByEndpoints_aroundBody40(PortMirrorManagerImpl ajc$this, List endpoints, Completion completion, org.aspectj.lang.JoinPoint jp) {
        ajc$this.applyPortMirrorByEndpoints(endpoints, completion);
    }

    static final void releasePortMirrorByEndpoints_aroundBody42(PortMirrorManagerImpl ajc$this, List endpoints, Completion completion, org.aspectj.lang.JoinPoint jp) {
        ajc$this.releasePortMirrorByEndpoints(endpoints, completion);
    }

    static final void lambda$0_aroundBody44(PortMirrorManagerImpl ajc$this, PortMirrorVO vo, ErrorCodeList errorCodes, String usedIpUuid, WhileCompletion whileCompletion, org.aspectj.lang.JoinPoint jp) {
        // Runs the While body of handle(DeletePortMirrorMsg), returning one IP.
        ajc$this.returnMirrorIp(vo, errorCodes, usedIpUuid, whileCompletion);
    }

    static final void lambda$12_aroundBody46(PortMirrorManagerImpl ajc$this, ErrorCodeList errorCodes, PortMirrorSessionInventory inv, WhileCompletion whileCompletion, org.aspectj.lang.JoinPoint jp) {
        // Runs the While body of applyPortMirrorSessions for one session.
        ajc$this.sendApplySessionMessages(errorCodes, inv, whileCompletion);
    }

    static final void lambda$13_aroundBody48(PortMirrorManagerImpl ajc$this, Boolean needDelete, ErrorCodeList errorCodes, PortMirrorSessionInventory inv, WhileCompletion whileCompletion, org.aspectj.lang.JoinPoint jp) {
        // Runs the While body of releasePortMirrorSessions for one session.
        ajc$this.sendReleaseOrDeleteSessionMessages(needDelete, errorCodes, inv, whileCompletion);
    }
}
