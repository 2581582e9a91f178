-- Stand-in for the management node: the seed of the stand-in node. One cluster with two KVM hosts is
-- attached to the L2 network of the mirror network and of the data networks; a second cluster is not.
-- Both host uuids end in the same five characters.
INSERT INTO HostVO (uuid, name, clusterUuid, managementIp, hypervisorType, status) VALUES
  ('host1-00000000000000000000000abcde', 'host1', 'cluster1', '127.0.0.11', 'KVM', 'Connected'),
  ('host2-00000000000000000000000abcde', 'host2', 'cluster1', '127.0.0.12', 'KVM', 'Connected');
INSERT INTO L2NetworkClusterRefVO (l2NetworkUuid, clusterUuid) VALUES ('l2-1', 'cluster1');
INSERT INTO L3NetworkVO (uuid, name, l2NetworkUuid) VALUES
  ('l3-mirror', 'mirror network', 'l2-1'),
  ('l3-data', 'data network', 'l2-1'),
  ('l3-data2', 'second data network', 'l2-1');
INSERT INTO IpRangeVO (uuid, name, l3NetworkUuid, startIp, endIp) VALUES
  ('range-mirror', 'mirror range', 'l3-mirror', '172.20.0.10', '172.20.0.19');
INSERT INTO VmInstanceVO (uuid, name, type, hypervisorType, state, hostUuid, clusterUuid, defaultL3NetworkUuid) VALUES
  ('vm1', 'vm1', 'UserVm', 'KVM', 'Running', 'host1-00000000000000000000000abcde', 'cluster1', 'l3-data'),
  ('vm2', 'vm2', 'UserVm', 'KVM', 'Running', 'host1-00000000000000000000000abcde', 'cluster1', 'l3-data'),
  ('vm3', 'vm3', 'UserVm', 'KVM', 'Running', 'host2-00000000000000000000000abcde', 'cluster1', 'l3-data'),
  ('vm4', 'vm4', 'UserVm', 'KVM', 'Stopped', 'host2-00000000000000000000000abcde', 'cluster1', 'l3-data'),
  ('vm5', 'vm5 with a bandwidth limit', 'UserVm', 'KVM', 'Running', 'host2-00000000000000000000000abcde', 'cluster1', 'l3-data'),
  ('vm6', 'vm6 in another cluster', 'UserVm', 'KVM', 'Stopped', NULL, 'cluster2', 'l3-data');
INSERT INTO VmNicVO (uuid, vmInstanceUuid, l3NetworkUuid, ip, mac, hypervisorType, state) VALUES
  ('nic1', 'vm1', 'l3-data', '10.0.0.1', 'fa:00:00:00:00:01', 'KVM', 'enable'),
  ('nic2', 'vm2', 'l3-data', '10.0.0.2', 'fa:00:00:00:00:02', 'KVM', 'enable'),
  ('nic2b', 'vm2', 'l3-data2', '10.0.1.2', 'fa:00:00:00:01:02', 'KVM', 'enable'),
  ('nic3', 'vm3', 'l3-data', '10.0.0.3', 'fa:00:00:00:00:03', 'KVM', 'enable'),
  ('nic3b', 'vm3', 'l3-data2', '10.0.1.3', 'fa:00:00:00:01:03', 'KVM', 'enable'),
  ('nic4', 'vm4', 'l3-data', '10.0.0.4', 'fa:00:00:00:00:04', 'KVM', 'enable'),
  ('nic5', 'vm5', 'l3-data', '10.0.0.5', 'fa:00:00:00:00:05', 'KVM', 'enable'),
  ('nic6', 'vm6', 'l3-data', '10.0.0.6', 'fa:00:00:00:00:06', 'KVM', 'enable');
INSERT INTO SystemTagVO (uuid, resourceUuid, resourceType, tag, type, inherent) VALUES
  ('tag-vm5', 'vm5', 'VmInstanceVO', 'networkOutboundBandwidth::1048576', 'System', FALSE),
  ('tag-nic3b', 'nic3b', 'InstanceOfferingVO', 'networkInboundBandwidth::1048576', 'System', FALSE);
