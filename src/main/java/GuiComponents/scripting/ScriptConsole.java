package GuiComponents.scripting;

import GuiComponents.Console.JConsole;
import GuiComponents.System.ISInterface;
import GuiComponents.plotter.PlotterManager;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.apache.bsf.BSFException;
import org.apache.bsf.BSFManager;

/**
 * The scripting console: BeanShell, or Jython when the first argument is "jython", with the beans
 * plotter and is, beside the plot panel.
 */
public class ScriptConsole {
    public static void main(String[] args) throws BSFException {
        // Only an exact "jython" picks Jython; any other argument gives BeanShell.
        boolean jython = args.length > 0 && args[0].equals("jython");
        JConsole console = new JConsole();
        // The returned interpreter is not kept; the console stays linked through its listeners.
        start(console, jython);
        JFrame frame = new JFrame(jython ? "Jython console" : "BeanShell console");
        frame.getContentPane().add(new JScrollPane(console), BorderLayout.CENTER);
        frame.getContentPane().add(PlotterManager.defaultManager().getPlotPanel(), BorderLayout.EAST);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Declares the beans plotter and is, then loads the chosen engine and wraps it with the
     * console and the registry.
     */
    static Interpreter start(JConsole console, boolean jython) throws BSFException {
        SearchableObjectRegistry registry = new SearchableObjectRegistry();
        BSFManager manager = new BSFManager();
        manager.setObjectRegistry(registry);
        // Declared before the engine is loaded.
        declare(manager, registry, "plotter", PlotterManager.defaultManager(), PlotterManager.class);
        declare(manager, registry, "is", ISInterface.getInstance(), ISInterface.class);
        if (!jython)
            return new BeanShellInterpreter(console, manager.loadScriptingEngine("beanshell"), registry);
        // Set before the Jython engine loads, since Jython reads this property at startup to skip
        // its package cache.
        System.setProperty("python.cachedir.skip", "true");
        return new JythonInterpreter(console, manager.loadScriptingEngine("jython"), registry);
    }

    /**
     * declareBean registers a wrapper of the bean; the bean itself then replaces it in the
     * registry, for name completion on its members.
     */
    private static void declare(BSFManager manager, SearchableObjectRegistry registry, String name,
                                Object bean, Class type) throws BSFException {
        manager.declareBean(name, bean, type);
        registry.register(name, bean);
    }
}
