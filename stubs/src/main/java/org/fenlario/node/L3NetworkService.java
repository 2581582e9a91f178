// Stand-in for the management node: the "network.l3" service. It hands out free addresses of an l3
// network's IP ranges, kept as UsedIpVO rows, and takes them back by deleting the row.
package org.fenlario.node;

import java.util.List;

import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.header.AbstractService;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.network.l3.AllocateIpMsg;
import org.fenlario.header.network.l3.AllocateIpReply;
import org.fenlario.header.network.l3.IpRangeVO;
import org.fenlario.header.network.l3.IpRangeVO_;
import org.fenlario.header.network.l3.ReturnIpMsg;
import org.fenlario.header.network.l3.UsedIpInventory;
import org.fenlario.header.network.l3.UsedIpVO;
import org.fenlario.header.network.l3.UsedIpVO_;
import org.springframework.beans.factory.annotation.Autowired;

public class L3NetworkService extends AbstractService {
    @Autowired
    private CloudBus bus;
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getId() {
        return "network.l3";
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof AllocateIpMsg) {
            AllocateIpReply reply = new AllocateIpReply();
            UsedIpVO ip = allocate(((AllocateIpMsg) msg).getL3NetworkUuid());
            if (ip == null) {
                reply.setError(Platform.operr("no free ip on l3 network[uuid:%s]", ((AllocateIpMsg) msg).getL3NetworkUuid()));
            } else {
                reply.setIpInventory(UsedIpInventory.valueOf(ip));
            }
            bus.reply(msg, reply);
        } else if (msg instanceof ReturnIpMsg) {
            dbf.removeByPrimaryKey(((ReturnIpMsg) msg).getUsedIpUuid(), UsedIpVO.class);
            bus.reply(msg, new MessageReply());
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    private synchronized UsedIpVO allocate(String l3NetworkUuid) {
        List<String> used = Q.New(UsedIpVO.class).select(UsedIpVO_.ip).eq(UsedIpVO_.l3NetworkUuid, l3NetworkUuid).listValues();
        for (IpRangeVO range : Q.New(IpRangeVO.class).eq(IpRangeVO_.l3NetworkUuid, l3NetworkUuid).list()) {
            for (long i = toLong(range.getStartIp()); i <= toLong(range.getEndIp()); i++) {
                String ip = String.format("%d.%d.%d.%d", i >> 24 & 255, i >> 16 & 255, i >> 8 & 255, i & 255);
                if (!used.contains(ip)) {
                    UsedIpVO vo = new UsedIpVO();
                    vo.setUuid(Platform.getUuid());
                    vo.setIpRangeUuid(range.getUuid());
                    vo.setL3NetworkUuid(l3NetworkUuid);
                    vo.setIp(ip);
                    return dbf.persistAndRefresh(vo);
                }
            }
        }
        return null;
    }

    private static long toLong(String ip) {
        long v = 0;
        for (String part : ip.split("\\.")) {
            v = v << 8 | Long.parseLong(part);
        }
        return v;
    }
}
