// Stand-in for the management node: names the instance offering resource type of tags.
package org.fenlario.header.configuration;

public class InstanceOfferingVO {
}
