// Stand-in for the management node: the node itself. It boots Spring with every module XML on the class
// path, runs a seed SQL file, starts every Component, then reads one command a line from standard input
// and prints one JSON line for each. Besides the API messages of the port mirror module, the commands do
// what the node's other services would do: change the row, call the extension points, fire the event.
package org.fenlario.node;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import org.fenlario.core.cascade.CascadeConstant;
import org.fenlario.core.cascade.CascadeFacade;
import org.fenlario.core.cloudbus.CloudBusImpl;
import org.fenlario.core.cloudbus.EventFacade;
import org.fenlario.core.config.GlobalConfig;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.header.Component;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.host.HostAfterConnectedExtensionPoint;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.identity.SessionInventory;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.network.l3.IpRangeInventory;
import org.fenlario.header.network.l3.IpRangeVO;
import org.fenlario.header.network.l3.UsedIpVO;
import org.fenlario.header.network.l3.UsedIpVO_;
import org.fenlario.header.vm.VmCanonicalEvents;
import org.fenlario.header.vm.VmDeletionStruct;
import org.fenlario.header.vm.VmDetachNicExtensionPoint;
import org.fenlario.header.vm.VmInstanceInventory;
import org.fenlario.header.vm.VmInstanceState;
import org.fenlario.header.vm.VmInstanceStopExtensionPoint;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.vm.VmNicChangeStateExtensionPoint;
import org.fenlario.header.vm.VmNicInventory;
import org.fenlario.header.vm.VmNicState;
import org.fenlario.header.vm.VmNicVO;
import org.fenlario.header.exception.CloudRuntimeException;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.datasource.init.ScriptUtils;

public class Node {
    public static final String ACCOUNT_UUID = "36c27e8ff05c4780bf6d2fa65700f22e";
    private static final Gson gson = new GsonBuilder().serializeNulls().create();

    private final ClassPathXmlApplicationContext context;
    private final CloudBusImpl bus;
    private final DatabaseFacade dbf;
    private final EventFacade evf;
    private final CascadeFacade casf;

    public Node(String seedFile) throws Exception {
        context = new ClassPathXmlApplicationContext("classpath*:springConfigXml/*.xml");
        bus = context.getBean(CloudBusImpl.class);
        dbf = context.getBean(DatabaseFacade.class);
        evf = context.getBean(EventFacade.class);
        casf = context.getBean(CascadeFacade.class);
        if (seedFile != null) {
            try (java.sql.Connection conn = context.getBean(DataSource.class).getConnection()) {
                ScriptUtils.executeSqlScript(conn, new FileSystemResource(seedFile));
            }
        }
        context.getBeansOfType(Component.class).values().forEach(Component::start);
    }

    public void close() {
        context.close();
        GlobalConfig.reset();
    }

    public static void main(String[] args) throws Exception {
        java.util.logging.Logger.getLogger("").setLevel(java.util.logging.Level.WARNING);
        Node node = new Node(args.length > 0 ? args[0] : null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.println(node.execute(line.trim()));
            }
        }
        node.close();
    }

    /** Runs one command line and returns its JSON line, after the work it started has settled. */
    public String execute(String line) {
        String[] words = line.split("\\s+", 2);
        String cmd = words[0];
        String rest = words.length > 1 ? words[1] : "";
        JsonObject out;
        try {
            out = cmd.startsWith("API") ? api(cmd, rest) : command(cmd, rest.isEmpty() ? new String[0] : rest.split("\\s+"));
            bus.waitIdle(TimeUnit.SECONDS.toMillis(30));
        } catch (Exception e) {
            out = new JsonObject();
            out.addProperty("command", cmd);
            out.addProperty("success", false);
            out.addProperty("error", e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return out.toString();
    }

    private JsonObject api(String name, String json) throws Exception {
        Class<?> clz;
        try {
            clz = Class.forName("org.fenlario.header.portMirror." + name);
        } catch (ClassNotFoundException e) {
            throw new CloudRuntimeException(String.format("unknown message %s", name));
        }
        if (!APIMessage.class.isAssignableFrom(clz)) {
            throw new CloudRuntimeException(String.format("unknown message %s", name));
        }
        APIMessage msg = (APIMessage) gson.fromJson(json.isEmpty() ? "{}" : json, clz);
        SessionInventory session = new SessionInventory();
        session.setAccountUuid(ACCOUNT_UUID);
        msg.setSession(session);
        bus.makeTargetServiceIdByResourceUuid(msg, "portMirror", null);
        Object reply = bus.call(msg);
        JsonObject out = gson.toJsonTree(reply).getAsJsonObject();
        out.addProperty("type", reply.getClass().getSimpleName());
        return out;
    }

    private <T> T find(String uuid, Class<T> clz) {
        T vo = dbf.findByUuid(uuid, clz);
        if (vo == null) {
            throw new CloudRuntimeException(String.format("no %s[uuid:%s]", clz.getSimpleName(), uuid));
        }
        return vo;
    }

    private <T> List<T> exts(Class<T> clz) {
        return context.getBean(org.fenlario.core.componentloader.PluginRegistry.class).getExtensionList(clz);
    }

    private JsonObject command(String cmd, String[] args) throws Exception {
        JsonObject out = new JsonObject();
        out.addProperty("command", cmd);
        switch (cmd) {
            case "stopVm": {
                VmInstanceVO vm = find(args[0], VmInstanceVO.class);
                VmInstanceInventory inv = VmInstanceInventory.valueOf(vm);
                for (VmInstanceStopExtensionPoint ext : exts(VmInstanceStopExtensionPoint.class)) {
                    String reason = ext.preStopVm(inv);
                    if (reason != null) {
                        throw new CloudRuntimeException(reason);
                    }
                }
                exts(VmInstanceStopExtensionPoint.class).forEach(ext -> ext.beforeStopVm(inv));
                changeVmState(vm, VmInstanceState.Stopped);
                exts(VmInstanceStopExtensionPoint.class).forEach(ext -> ext.afterStopVm(inv));
                break;
            }
            case "vmState":
                changeVmState(find(args[0], VmInstanceVO.class), VmInstanceState.valueOf(args[1]));
                break;
            case "detachNic": {
                VmNicVO nic = find(args[0], VmNicVO.class);
                VmNicInventory inv = VmNicInventory.valueOf(nic);
                exts(VmDetachNicExtensionPoint.class).forEach(ext -> ext.preDetachNic(inv));
                exts(VmDetachNicExtensionPoint.class).forEach(ext -> ext.beforeDetachNic(inv));
                // the hypervisor's detach takes as long as the work started before it
                bus.waitIdle(TimeUnit.SECONDS.toMillis(30));
                dbf.remove(nic);
                exts(VmDetachNicExtensionPoint.class).forEach(ext -> ext.afterDetachNic(inv));
                break;
            }
            case "nicState": {
                VmNicVO nic = find(args[0], VmNicVO.class);
                nic.setState(VmNicState.valueOf(args[1]));
                dbf.update(nic);
                exts(VmNicChangeStateExtensionPoint.class).forEach(ext -> ext.afterChangeVmNicState(nic.getUuid(), args[1]));
                break;
            }
            case "connectHost":
            case "disconnectHost": {
                HostVO host = find(args[0], HostVO.class);
                host.setStatus(cmd.equals("connectHost") ? "Connected" : "Disconnected");
                dbf.update(host);
                if (cmd.equals("connectHost")) {
                    exts(HostAfterConnectedExtensionPoint.class).forEach(ext -> ext.afterHostConnected(HostInventory.valueOf(host)));
                }
                break;
            }
            case "deleteVm": {
                VmInstanceVO vm = find(args[0], VmInstanceVO.class);
                VmDeletionStruct struct = new VmDeletionStruct();
                struct.setInventory(VmInstanceInventory.valueOf(vm));
                deletionCascade(VmInstanceVO.class.getSimpleName(), Arrays.asList(struct));
                struct.getInventory().getVmNics().forEach(nic -> dbf.removeByPrimaryKey(nic.getUuid(), VmNicVO.class));
                dbf.remove(vm);
                break;
            }
            case "deleteIpRange": {
                IpRangeVO range = find(args[0], IpRangeVO.class);
                deletionCascade(IpRangeVO.class.getSimpleName(), Arrays.asList(IpRangeInventory.valueOf(range)));
                dbf.removeCollection(Q.New(UsedIpVO.class).eq(UsedIpVO_.ipRangeUuid, range.getUuid()).list(), UsedIpVO.class);
                dbf.remove(range);
                break;
            }
            case "config": {
                GlobalConfig config = GlobalConfig.find(args[0], args[1]);
                if (config == null) {
                    throw new CloudRuntimeException(String.format("no global config %s.%s", args[0], args[1]));
                }
                config.updateValue(args[2]);
                break;
            }
            case "query":
                out.add("rows", gson.toJsonTree(SQL.New(String.join(" ", args)).list()));
                break;
            case "sleep":
                Thread.sleep((long) (Double.parseDouble(args[0]) * 1000));
                break;
            default:
                throw new CloudRuntimeException(String.format("unknown command %s", cmd));
        }
        out.addProperty("success", true);
        return out;
    }

    private void changeVmState(VmInstanceVO vm, VmInstanceState state) {
        VmCanonicalEvents.VmStateChangedData data = new VmCanonicalEvents.VmStateChangedData();
        data.setOldState(vm.getState().toString());
        data.setNewState(state.toString());
        vm.setState(state);
        dbf.update(vm);
        data.setInventory(VmInstanceInventory.valueOf(vm));
        evf.fire(VmCanonicalEvents.VM_FULL_STATE_CHANGED_PATH, data);
    }

    /** The check, delete and cleanup stages of a deletion, each waited for. */
    private void deletionCascade(String issuer, Object context) throws Exception {
        for (String code : Arrays.asList(CascadeConstant.DELETION_CHECK_CODE, CascadeConstant.DELETION_DELETE_CODE, CascadeConstant.DELETION_CLEANUP_CODE)) {
            CompletableFuture<ErrorCode> result = new CompletableFuture<>();
            casf.asyncCascade(code, issuer, context, new Completion(null) {
                @Override
                public void success() {
                    result.complete(null);
                }

                @Override
                public void fail(ErrorCode errorCode) {
                    result.complete(errorCode);
                }
            });
            ErrorCode error = result.get(60, TimeUnit.SECONDS);
            if (error != null) {
                throw new OperationFailureException(error);
            }
        }
    }
}
