/*
 * Read-only lookup of the port mirror sessions to act on. call runs callBody0 inside Spring's
 * transaction advice, using a join point built once in the static block. callBody0 runs two
 * queries. The first finds inactive sessions whose port mirror is enabled. The second finds the
 * sessions among them that have an endpoint NIC whose VM is not running, and those are removed
 * from the result.
 */
package org.fenlario.portMirror;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import org.fenlario.core.db.SQL;
import org.fenlario.header.portMirror.PortMirrorSessionVO;
import org.fenlario.header.portMirror.PortMirrorState;
import org.fenlario.header.portMirror.SessionStatus;
import org.fenlario.header.vm.VmInstanceState;
import org.fenlario.header.vo.ResourceVO;

class PortMirrorManagerImpl$21 implements Callable<List<PortMirrorSessionVO>> {
	final PortMirrorManagerImpl impl;
	/**
	 * Built once by initJoinPoints when the class loads, and passed to the transaction advice on
	 * each call.
	 */
	private static JoinPoint.StaticPart callJoinPoint;

	static {
		initJoinPoints();
	}

	PortMirrorManagerImpl$21(PortMirrorManagerImpl impl) {
		super();
		this.impl = impl;
	}

	@Override
	@Transactional(readOnly = true)
	public List<PortMirrorSessionVO> call(){
		return (List<PortMirrorSessionVO>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new PortMirrorManagerImpl$21$AjcClosure1(new  Object[] {this}) , callJoinPoint);
	}

	// inactive sessions of enabled port mirrors, without those whose endpoint vm is not running
	static final List callBody0(PortMirrorManagerImpl$21 self) {
		List<PortMirrorSessionVO> resut = SQL.New("select distinct s from PortMirrorSessionVO s, PortMirrorVO p where p.uuid = s.portMirrorUuid and p.state = (:state) and s.status = (:sessionStatus)")
				.param("sessionStatus", SessionStatus.Inactive)
				.param("state", PortMirrorState.Enabled)
				.list();
		// Returns null, not an empty list, when nothing matches, so callers must check for null.
		if (resut == null || resut.isEmpty()) {
			return null;
		}

		List<PortMirrorSessionVO> excludeSessions = SQL.New("select distinct session from PortMirrorSessionVO session," +
				" VmNicVO nic, VmInstanceVO vm where  session.uuid in (:sUuids) and (session.srcEndPoint = nic.uuid" +
				" or session.dstEndPoint = nic.uuid)" +
				"  and nic.vmInstanceUuid = vm.uuid and vm.state != (:vmState)"
		).param("sUuids", resut.stream().map(ResourceVO::getUuid).collect(Collectors.toList()))
				.param("vmState", VmInstanceState.Running)
				.list();

		if (!resut.isEmpty()) {
			// removeAll drops every element equal to one in excludeSessions, so the returned list
			// can be empty even though it is not null.
			resut.removeAll(excludeSessions);
		}
		return resut;
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("PortMirrorManagerImpl.java", PortMirrorManagerImpl$21.class);
		callJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "call", "org.fenlario.portMirror.PortMirrorManagerImpl$21", "", "", "",
				"java.util.List"), 1279);
	}
}
