package unnamed;

public class ReflectionRequests {

	// Reflection-check requests (MemberRefTable) decoded by MemberRefSlot.loadMemberRefs.
	static NodeList queue = new NodeList();
}
