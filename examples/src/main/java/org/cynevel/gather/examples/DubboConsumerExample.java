package org.cynevel.gather.examples;

import org.cynevel.gather.iservice.IGatherGroupsService;
import org.cynevel.gather.iservice.IGatherUserService;
import org.cynevel.gather.po.GatherGroups;
import org.cynevel.gather.vo.GatherGroupsListVo;

import com.alibaba.dubbo.config.ApplicationConfig;
import com.alibaba.dubbo.config.ReferenceConfig;
import com.alibaba.dubbo.config.RegistryConfig;

/**
 * A consumer of the service web application: finds its services over Dubbo in the ZooKeeper on 127.0.0.1:2181, calls
 * two of them and prints what came back. Arguments: a username to check (default "alice"), a registry address.
 */
public class DubboConsumerExample {

	public static void main(String[] args) {
		String username = args.length > 0 ? args[0] : "alice";
		String registry = args.length > 1 ? args[1] : "zookeeper://127.0.0.1:2181";

		IGatherUserService users = reference(IGatherUserService.class, registry);
		System.out.println("GatherUserIsOnly(\"" + username + "\") = " + users.GatherUserIsOnly(username)
				+ " (true: no user of that name yet)");

		GatherGroupsListVo page = reference(IGatherGroupsService.class, registry).getGatherGroupsList(new GatherGroupsListVo());
		System.out.println("getGatherGroupsList: " + page.getPaging().getTotalCount() + " groups, "
				+ page.getGatherSchedules().size() + " schedules");
		for (GatherGroups group : page.getResult()) {
			System.out.println("  group " + group.getId() + " " + group.getName() + ", category " + group.getCategoryId()
					+ ", status " + group.getStatus() + ", use count " + group.getUseCount());
		}
		// Dubbo's client threads keep the JVM alive
		System.exit(0);
	}

	private static <T> T reference(Class<T> type, String registry) {
		ReferenceConfig<T> reference = new ReferenceConfig<T>();
		ApplicationConfig application = new ApplicationConfig("gather-example-consumer");
		// the web application holds the QoS port
		application.setQosEnable(false);
		reference.setApplication(application);
		reference.setRegistry(new RegistryConfig(registry));
		reference.setInterface(type);
		return reference.get();
	}
}
