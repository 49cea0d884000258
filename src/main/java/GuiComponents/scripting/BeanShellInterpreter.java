/*
 * BeanShell version of DefaultInterpreter that also treats BeanShell's Primitive.NULL result like
 * a Java null, so exec prints "[null]" for it instead of its text.
 */
package GuiComponents.scripting;

import GuiComponents.Console.JConsole;

import org.apache.bsf.BSFEngine;

public class BeanShellInterpreter extends DefaultInterpreter {
    public BeanShellInterpreter(JConsole con, BSFEngine eng, NameCompleter nc) {
        super(con,eng,nc);
    }

    protected boolean printObject(Object o){
        if(o==null)return false;
        if(o instanceof bsh.Primitive)
            if(((bsh.Primitive) o).equals(bsh.Primitive.NULL) )return (false);
        return true;
    }

    public String toString(){
        return("BeanshellInterpreter");
    }

}
