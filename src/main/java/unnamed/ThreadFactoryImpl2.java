/*
 * Supplies a ThreadFactory that gives every new thread one fixed name. Also holds runComponentOp,
 * which runs script ops that add, delete and select child ScriptState components under a parent.
 * Selected components go to ScriptRuntime.currentScript when active is true and to
 * Precedence.pendingWidget otherwise. Add and delete ops call WidgetRefresher.invalidate on the
 * parent.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * Creates the threads that load animations.
 */
final class ThreadFactoryImpl2 implements ThreadFactory {
    public static String[] names;
    static int count = 0;

    @Override
    public java.lang.Thread newThread(Runnable runnable) {
        // Each call makes a new thread whose priority and daemon status are taken from the calling
        // thread.
        return new Thread(runnable, "OSRS Maya Anim Load");
    }

    /**
     * Returns 1 for a handled op and 2 for any other op, so the caller can pass it on. Arguments
     * are popped by lowering the stack size and reading upward.
     */
    static int runComponentOp(int op, ScriptContext ctx, boolean active, int nill) {
        if (op == 100) { //Add a component
            Frame2.intStackSize -= 3;
            int parentId = ScriptRuntime.intStack[Frame2.intStackSize];
            int type = ScriptRuntime.intStack[1 + Frame2.intStackSize];
            int childIndex = ScriptRuntime.intStack[Frame2.intStackSize + 2];
            ScriptState parent;
            // Type 0 is refused before any parent lookup.
            if (type == 0) {
                throw new RuntimeException();
            }

            //Get parent script state for which the new component will be attached to.
            parent = ModelLoader.findFrame(parentId, (byte) 80);
            if (null == parent.children) {
                parent.children = new ScriptState[childIndex + 1];
            }

            //Grow the child array if the new component's index does not fit.
            if (parent.children.length <= childIndex) {
                // Grows to exactly childIndex + 1 and copies the existing slots. For example, 3
                // children and childIndex 3 give length 4.
                ScriptState[] grown = new ScriptState[childIndex + 1];

                int i;
                for (i = 0; i < parent.children.length; ++i) {
                    grown[i] = parent.children[i];
                }

                parent.children = grown;
            }

            // Children must be added without gaps. If the slot before childIndex is empty, the op
            // throws with that slot's index as the message, e.g. "4" for childIndex 5.
            if (childIndex > 0 && parent.children[childIndex - 1] == null) {
                throw new RuntimeException("" + (childIndex - 1));
            }

            ScriptState child = new ScriptState(); //create a new script state for the new component.
            child.type = type;
            // The child takes the parent's layerBase as both its parentId and its own layerBase.
            // Op 101 uses that layerBase to find the parent again.
            child.parentId = child.layerBase = parent.layerBase;
            child.childIndex = childIndex;
            child.fromV2Format = true;

            //If component type = 12
            if (type == 12) {
                child.initTextField(4210683);
                child.getTextEditor(-1953310674).setClearer(new CacheClearer(child), 2122113051);
                child.getTextEditor(-2019946553).setSender(new ClientStateSender(child), 1850283525);
            }

            parent.children[childIndex] = child;
            if (active) {
                ScriptRuntime.currentScript = child;
            } else {
                Precedence.pendingWidget = child;
            }

            WidgetRefresher.invalidate(parent, -720000930);
            return 1;
        } else if (op == 101) { //delete component
            ScriptState target = active ? ScriptRuntime.currentScript : Precedence.pendingWidget;
            ScriptState parent = ModelLoader.findFrame(target.layerBase, (byte) -19); //parent
            // Only the removed child's slot becomes null; later children keep their indices.
            parent.children[target.childIndex] = null;
            WidgetRefresher.invalidate(parent, -2064440983);
            return 1;
        } else if (op == 102) { //delete all components
            // Pops the widget id and drops all of its children at once.
            ScriptState widget = ModelLoader.findFrame(ScriptRuntime.intStack[--ScriptRuntime.intStackSize], (byte) 62);
            widget.children = null;
            WidgetRefresher.invalidate(widget, -1105514689);
            return 1;
        } else if (op == 200) { //FIND WIDGET
            Frame2.intStackSize -= 2;
            int parentId = ScriptRuntime.intStack[Frame2.intStackSize];
            int childIndex = ScriptRuntime.intStack[1 + Frame2.intStackSize];
            ScriptState widget = NodeLookup.getComponent(parentId, childIndex, 510644527);
            // Pushes 1 and selects the widget only when it exists and childIndex is not -1.
            // Otherwise it pushes 0 and leaves the selection unchanged.
            if (null != widget && childIndex != -1) {
                ScriptRuntime.intStack[++Frame2.intStackSize - 1] = 1;
                if (active) {
                    ScriptRuntime.currentScript = widget;
                } else {
                    Precedence.pendingWidget = widget;
                }
            } else {
                ScriptRuntime.intStack[++Frame2.intStackSize - 1] = 0;
            }

            return 1;
        } else if (op == 201) { //FIND WIDGET
            int id = ScriptRuntime.intStack[--Frame2.intStackSize];
            ScriptState widget = ModelLoader.findFrame(id, (byte) 34);
            if (widget != null) {
                ScriptRuntime.intStack[++Frame2.intStackSize - 1] = 1;
                if (active) {
                    ScriptRuntime.currentScript = widget;
                } else {
                    Precedence.pendingWidget = widget;
                }
            } else {
                ScriptRuntime.intStack[++Frame2.intStackSize - 1] = 0;
            }

            return 1;
        } else {
            return 2;
        }
    }
}
