/*
 * Adapts the console loop to Python-style blocks. A line ending in ':' opens a block, and a block
 * closes when a line has fewer leading tabs than the current nesting. endBlock stores the tab
 * count in lastLevel, and actionPerformed calls it just before decIndent, which reads that count
 * to close the right number of levels. exec first tries eval so a value can be shown, then falls
 * back to engine.exec for statements.
 */
package GuiComponents.scripting;

import GuiComponents.Console.JConsole;

import org.apache.bsf.BSFEngine;
import org.apache.bsf.BSFException;

public class JythonInterpreter extends DefaultInterpreter {
    private int lastLevel=0;
    public JythonInterpreter(JConsole con, BSFEngine eng, NameCompleter nc) {
        
        super(con,eng,nc);
        lineContinueChar = '\\';
        blockStartChar=':';
    }
    
    protected boolean endBlock(String command){
        // An empty line has zero tabs, so at any nesting above zero it closes every open block and
        // the buffer runs.
        if(indentLevel(command)<nestLevel())return true;
        return false;
    }
    
    private int indentLevel(String command){
        lastLevel=0;
        while(lastLevel<command.length()&&command.charAt(lastLevel)=='\t')lastLevel++;
        return lastLevel;
    }
    
    protected void decIndent(){
        int i;
        // Example: at nest 2, a line with one tab gives lev 1 and closes one level, and a line
        // with no tabs closes both.
        int lev=nestLevel()-lastLevel;
        System.out.println(lev);
        for(i=0;i<lev;i++){
            super.decIndent();
        }
    }
    
    public void exec(String command, String filename, int linenum, int colnum){    //try multiple ways
        try{
            Object o=engine.eval(filename,linenum,colnum,command);
            if(!printObject(o))return;
            console.println(o.toString());
        }
        catch(BSFException bsfex){
            // Input that eval rejects, such as an assignment, is retried as a statement, and only
            // this second failure is reported.
            try{
                engine.exec(filename,linenum,colnum,command);
            }catch(BSFException bsfex1){
                console.println(bsfex1.toString());
                bsfex1.printStackTrace();
            }
        }
    }
    
}
