/*
 * Deletes port mirror sessions when an IP range, a port mirror or a VM instance is deleted, and
 * passes those sessions on as context for the next level of the cascade. asyncCascade dispatches
 * on the action code, and only "deletion.delete" and "deletion.forceDelete" do any work.
 * PortMirrorSessionFromAction works out the affected sessions from the parent issuer's context,
 * and createActionForChildResource uses the same lookup to build the child action. handleDeletion
 * sends one delete per session, wrapped in overlap-refresh messages for each VM involved. It
 * gathers the failures, and for an IP range issuer it also removes the mirror network IPs that lie
 * in the deleted ranges.
 */
package org.fenlario.portMirror;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.persistence.TypedQuery;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cascade.AbstractAsyncCascadeExtension;
import org.fenlario.core.cascade.CascadeAction;
import org.fenlario.core.cascade.CascadeConstant;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.header.network.l3.IpRangeInventory;
import org.fenlario.header.network.l3.IpRangeVO;
import org.fenlario.header.portMirror.MirrorNetworkUsedIpVO;
import org.fenlario.header.portMirror.PortMirrorInventory;
import org.fenlario.header.portMirror.PortMirrorSessionInventory;
import org.fenlario.header.portMirror.PortMirrorSessionVO;
import org.fenlario.header.portMirror.PortMirrorSessionVO_;
import org.fenlario.header.portMirror.PortMirrorVO;
import org.fenlario.header.vm.VmDeletionStruct;
import org.fenlario.header.vm.VmInstanceInventory;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.vm.VmNicInventory;
import org.fenlario.header.vm.VmNicVO;
import org.fenlario.header.vm.VmNicVO_;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.CollectionUtils;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class PortMirrorSessionCascadeExtension extends AbstractAsyncCascadeExtension {
    @Autowired
    private CloudBus bus;
    @Autowired
    DatabaseFacade dbf;
    /**
     * Serves both as the cascade resource name and as the parent issuer tag on child actions, so a
     * child action built here comes back through the NAME branch of PortMirrorSessionFromAction.
     */
    private static final String NAME = PortMirrorSessionVO.class.getSimpleName();
    static final CLogger logger = Utils.getLogger(PortMirrorSessionCascadeExtension.class);

    @Override
    public void asyncCascade(CascadeAction action, Completion completion) {
        // Any action code not matched below completes at once, so this extension never holds up
        // other cascade stages.
        if (action.isActionCode(CascadeConstant.DELETION_CHECK_CODE)) {
            handleDeletionCheck(action, completion);
        } else if (action.isActionCode(CascadeConstant.DELETION_DELETE_CODE, CascadeConstant.DELETION_FORCE_DELETE_CODE)) {
            handleDeletion(action, completion);
        } else if (action.isActionCode(CascadeConstant.DELETION_CLEANUP_CODE)) {
            handleDeletionCleanup(action, completion);
        }  else {
            completion.success();
        }
    }

    /**
     * Cleanup has nothing to remove here: the sessions are already deleted in the delete stage.
     */
    private void handleDeletionCleanup(CascadeAction action, Completion completion) {
        completion.success();
    }

    /**
     * Returns null when the issuer is unknown or no session matches, and callers treat null and an
     * empty list alike. The cast of the issuer context is unchecked and depends on each issuer
     * storing the list type assumed in its branch.
     */
    private List<PortMirrorSessionInventory> PortMirrorSessionFromAction(CascadeAction action) {
        if (PortMirrorVO.class.getSimpleName().equals(action.getParentIssuer())) {
            List<PortMirrorInventory> invs = (List<PortMirrorInventory>)action.getParentIssuerContext();
            List<PortMirrorSessionVO> sessions = null;
            if (invs != null && !invs.isEmpty()) {
                List<String> mirrorUuids = invs.stream().map(PortMirrorInventory::getUuid).collect(Collectors.toList());
                // Selects the sessions whose portMirrorUuid belongs to one of the port mirrors
                // being deleted.
                sessions = Q.New(PortMirrorSessionVO.class).in(PortMirrorSessionVO_.portMirrorUuid, mirrorUuids).list();
            }
            if (sessions != null && !sessions.isEmpty()) {
                return PortMirrorSessionInventory.valueOf(sessions);
            }
        } else if (VmInstanceVO.class.getSimpleName().equals(action.getParentIssuer())) {
            // For a VM issuer, the context holds deletion structs rather than inventories, so the
            // NIC uuids are collected from each struct's VM inventory.
            List<VmDeletionStruct> structs = (List<VmDeletionStruct>) action.getParentIssuerContext();
            List<PortMirrorSessionVO> sessions = null;
            if (structs != null && !structs.isEmpty()) {
                List<String> nicUuids = new ArrayList<>();
                List<VmInstanceInventory> invs = structs.stream().map(VmDeletionStruct::getInventory).collect(Collectors.toList());
                if (invs != null && !invs.isEmpty()) {
                    invs.stream().forEach(vm -> nicUuids.addAll(vm.getVmNics().stream().map(VmNicInventory::getUuid).collect(Collectors.toList())));
                    // VMs without NICs cannot be session endpoints, so returning here also avoids
                    // running the IN queries with an empty list.
                    if (nicUuids.isEmpty()) {
                        return null;
                    }
                    // Session endpoints are NIC uuids, so a session matches if either its source
                    // or its destination NIC belongs to a deleted VM; the second query's results
                    // are appended to the first, less the sessions that the first already holds.
                    sessions = Q.New(PortMirrorSessionVO.class).in(PortMirrorSessionVO_.srcEndPoint, nicUuids).list();
                    sessions.addAll(Q.New(PortMirrorSessionVO.class).in(PortMirrorSessionVO_.dstEndPoint, nicUuids).list().stream()
                            .filter(s -> !nicUuids.contains(s.getSrcEndPoint())).collect(Collectors.toList()));
                }
            }
            if (sessions != null && !sessions.isEmpty()) {
                return PortMirrorSessionInventory.valueOf(sessions);
            }
        } else if (IpRangeVO.class.getSimpleName().equals(action.getParentIssuer())) {
            // Null range uuids are dropped before they are bound into the IN clause.
            List<String> ipruuids = CollectionUtils.transformAndRemoveNull((Collection<IpRangeInventory>)action.getParentIssuerContext(),IpRangeInventory::getUuid);
            List<PortMirrorSessionVO> sessionVos = new Callable<List<PortMirrorSessionVO>>() {
                @Transactional(readOnly = true)
                @Override
                public List<PortMirrorSessionVO> call() {
                    // Joins each session through its mirror network ref to the tunnel IPs on
                    // either side, then to the UsedIpVO whose range is being deleted. "distinct"
                    // keeps a session whose source and destination tunnels both match from
                    // appearing twice.
                    String sql = "select distinct session from PortMirrorSessionVO session, MirrorNetworkUsedIpVO mirrorIp, PortMirrorSessionMirrorNetworkRefVO ref, UsedIpVO ip " +
                            "where session.uuid = ref.sessionUuid " +
                            "and (ref.srcTunnelUuid = mirrorIp.uuid or ref.dstTunnelUuid = mirrorIp.uuid) " +
                            "and mirrorIp.uuid = ip.uuid " +
                            "and ip.ipRangeUuid in (:uuids)";
                    TypedQuery<PortMirrorSessionVO> q = dbf.getEntityManager().createQuery(sql, PortMirrorSessionVO.class);
                    q.setParameter("uuids", ipruuids);
                    return q.getResultList();
                }
            }.call();

            if (!sessionVos.isEmpty()) {
                return PortMirrorSessionInventory.valueOf(sessionVos);
            }
        } else if (NAME.equals(action.getParentIssuer())) {
            // When the issuer is this resource itself, its context is already the list of session
            // inventories set in createActionForChildResource.
            return (List<PortMirrorSessionInventory>)action.getParentIssuerContext();
        }
        return null;
    }

    private void handleDeletion(CascadeAction action, Completion completion) {
        List<PortMirrorSessionInventory> invs = PortMirrorSessionFromAction(action);
        List<String> uuids = new ArrayList<>();
        if (invs != null && !invs.isEmpty()) {
            for (PortMirrorSessionInventory inv : invs) {
                logger.debug(String.format("delete Port Mirror session[uuid:%s]", inv.getUuid()));
                uuids.add(inv.getUuid());
            }
        }
        // No affected sessions means nothing to delete, and the stage succeeds.
        if (uuids.isEmpty()) {
            completion.success();
            return;
        }

        // Shared by all loop iterations: each failed reply adds its error here instead of stopping
        // the loop, so every session still gets its delete attempt.
        ErrorCodeList errorCodes = new ErrorCodeList();
        // While.all starts every session's work, and each iteration must call whileCompletion.done
        // exactly once, on success or failure, or the final done callback never runs.
        new While<>(invs).all((inv, whileCompletion) -> {
            // Finds the VMs that own the session's source and destination NICs, so that their
            // overlap state can be refreshed around the delete.
            @SuppressWarnings("unchecked")
            List<String> vmUuids = Q.New(VmNicVO.class).select(VmNicVO_.vmInstanceUuid)
                    .in(ResourceVO_.uuid, Arrays.asList(inv.getSrcEndPoint(), inv.getDstEndPoint()))
                    .listValues();

            DeletePortMirrorSessionMsg rmsg = new DeletePortMirrorSessionMsg();
            rmsg.setUuid(inv.getUuid());
            // The delete message is routed to the portMirror service by the session's uuid.
            bus.makeTargetServiceIdByResourceUuid(rmsg, "portMirror", inv.getUuid());

            Message message = rmsg;

            if (!vmUuids.isEmpty()) {
                // Sorting makes the nesting order the same on every run. For example, VMs [b, a,
                // b] become [a, b]: the delete is wrapped in a's refresh message, that is wrapped
                // in b's, and the outermost message goes to b's service.
                vmUuids = vmUuids.stream().distinct().sorted().collect(Collectors.toList());
                // each vm wraps the previous message, so the deletion is nested inside the overlap refreshes
                for (String vmUuid : vmUuids) {
                    RefreshPortMirrorSessionOverlapMsg refreshPortMirrorSessionOverlapMsg = new RefreshPortMirrorSessionOverlapMsg();
                    refreshPortMirrorSessionOverlapMsg.setVmInstanceUuid(vmUuid);
                    refreshPortMirrorSessionOverlapMsg.setMessage((NeedReplyMessage) message);
                    bus.makeTargetServiceIdByResourceUuid(refreshPortMirrorSessionOverlapMsg,
                            "vmInstance", vmUuid);
                    message = refreshPortMirrorSessionOverlapMsg;
                }
            }

            // Only the outermost message is sent. The reply reaches this callback after the nested
            // messages have been handled by the services they were routed to.
            bus.send((NeedReplyMessage) message, new CloudBusCallBack(whileCompletion) {
                @Override
                public void run(MessageReply reply) {
                    if (!reply.isSuccess()) {
                        logger.warn(reply.getError().toString());
                        errorCodes.getCauses().add(reply.getError());
                        whileCompletion.done();
                    } else {
                        logger.debug(String.format("delete port mirror session[uuid:%s] success", rmsg.getUuid()));
                        whileCompletion.done();
                    }
                }
            });
        }).run(new WhileDoneCompletion(completion) {
            @Override
            public void done(ErrorCodeList errorCodeList) {
                // Failures count only if some of the sessions still exist when re-read. If all of
                // them are gone, the errors are logged but the stage succeeds. Only the first
                // error is returned to the caller.
                if (!errorCodes.getCauses().isEmpty()) {
                    List<PortMirrorSessionVO> sessionVOS = dbf.listByPrimaryKeys(uuids, PortMirrorSessionVO.class);
                    if (!sessionVOS.isEmpty()) {
                        logger.error(String.format("failed to delete portMirror Sessions: %d", errorCodes.getCauses().size()));
                        completion.fail(errorCodes.getCauses().get(0));
                        return;
                   }
                }
                // Runs only after the sessions are handled: it deletes the MirrorNetworkUsedIpVO
                // rows whose IP lies in a range being deleted, so that no mirror network IP is
                // left pointing into a removed range.
                if (IpRangeVO.class.getSimpleName().equals(action.getParentIssuer())) {
                    List<String> ipruuids = CollectionUtils.transformAndRemoveNull((Collection<IpRangeInventory>)action.getParentIssuerContext(),IpRangeInventory::getUuid);
                    List<MirrorNetworkUsedIpVO> usedIpVos = new Callable<List<MirrorNetworkUsedIpVO>>() {
                        @Transactional(readOnly = true)
                        @Override
                        public List<MirrorNetworkUsedIpVO> call() {
                            String sql = "select distinct mirrorIp from MirrorNetworkUsedIpVO mirrorIp, UsedIpVO ip " +
                                    "where mirrorIp.uuid = ip.uuid " +
                                    "and ip.ipRangeUuid in (:uuids)";
                            TypedQuery<MirrorNetworkUsedIpVO> q = dbf.getEntityManager().createQuery(sql, MirrorNetworkUsedIpVO.class);
                            q.setParameter("uuids", ipruuids);
                            return q.getResultList();
                        }
                    }.call();
                    // Skips the remove call when no mirror network IP lies in the deleted ranges.
                    if (!usedIpVos.isEmpty()) {
                        dbf.removeCollection(usedIpVos, MirrorNetworkUsedIpVO.class);
                    }
                }
                logger.debug(String.format("remove port mirror sessions[uuid:%s] success", uuids));
                completion.success();
            }
        });
    }

    /**
     * Sessions never block the deletion of their parent resources, so the check stage always
     * passes.
     */
    private void handleDeletionCheck(CascadeAction action, Completion completion) {
        completion.success();
    }

    @Override
    public List<String> getEdgeNames() {
        // These are the parent resources whose deletion cascades into this extension. Each one
        // must have a matching branch in PortMirrorSessionFromAction, or its deletion finds no
        // sessions.
        return Arrays.asList(IpRangeVO.class.getSimpleName(), PortMirrorVO.class.getSimpleName(), VmInstanceVO.class.getSimpleName());
    }

    @Override
    public String getCascadeResourceName() {
        return NAME;
    }

    @Override
    public CascadeAction createActionForChildResource(CascadeAction action) {
        // A child action is made only for deletion codes, and only when the lookup returns a
        // non-null list. Otherwise null is returned and no child action is created from this
        // resource for that step.
        if (CascadeConstant.DELETION_CODES.contains(action.getActionCode())) {
            List<PortMirrorSessionInventory> ctx = PortMirrorSessionFromAction(action);
            if (ctx != null) {
                return action.copy().setParentIssuer(NAME).setParentIssuerContext(ctx);
            }
        }
        return null;
    }
}
