/*
 * Reads lines from a JConsole, gathers multi-line input (lines ending in a continuation character
 * and brace-delimited blocks), and evaluates each finished command through a BSF engine, printing
 * the result or the error to the console. Lines starting with "." are console commands, and ".x
 * path" runs a script file, looking under a scripts directory below the sct.daq.root system
 * property when given a bare file name. Name completion is handed to an optional NameCompleter.
 * Subclasses change the syntax by overriding printObject, startBlock, endBlock or decIndent, or by
 * reassigning the delimiter fields after calling super.
 */
package GuiComponents.scripting;

import GuiComponents.Console.JConsole;
import GuiComponents.Console.NameCompletionListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.apache.bsf.BSFEngine;
import org.apache.bsf.BSFException;

public class DefaultInterpreter implements ActionListener, NameCompletionListener, Interpreter{
    protected JConsole console;
    protected BSFEngine engine;
    protected NameCompleter completer;
    protected String consoleCommandString=".";
    protected char endCommandChar='\n';
    protected char lineContinueChar='\\';
    protected char blockStartChar='{';
    protected char blockEndChar='}';
    private int nestLevel=0;
    private StringBuffer buffered = new StringBuffer();
    protected String defaultPath;

    public DefaultInterpreter(JConsole con, BSFEngine eng){
        this(con,eng,null);
    }

    /**
     * printStartMaterial is called here, so a subclass override runs before the subclass's own
     * field initializers and constructor body.
     */
    public DefaultInterpreter(JConsole con, BSFEngine eng, NameCompleter nc){
        completer=nc;
        console=con;
        console.addActionListener(this);
        console.addNameCompletionListener(this);
        con.setPrompt("bsf> ");
        engine=eng;
        printStartMaterial();
        console.initialize();
        // With the property set to R, this gives R/share/scripts/ using the platform separator.
        defaultPath=System.getProperty("sct.daq.root")+File.separatorChar+
                    "share"+File.separatorChar+"scripts"+
                    File.separatorChar;
    }
    
    public JConsole getConsole(){
        return console;
    }

    /**
     * A false result makes exec print "[null]" instead of calling toString on the value.
     */
    protected boolean printObject(Object o){
        if(o==null)return false;
        else return true;
    }

    /**
     * Trailing whitespace is trimmed first, so "while(x) {  " counts as a block start, and an
     * empty line never does.
     */
    protected boolean startBlock(String command){
        StringBuffer bcomm=new StringBuffer(command.trim());
        if((bcomm.length()>0)&&(bcomm.charAt(bcomm.length()-1)==blockStartChar))
            return true;
        return false;
    }

    protected boolean endBlock(String command){
        StringBuffer bcomm=new StringBuffer(command.trim());
        if((bcomm.length()>0)&&(bcomm.charAt(bcomm.length()-1)==blockEndChar))
            return true;
        return false;
    }

    protected boolean continueLine(String command){
        StringBuffer bcomm=new StringBuffer(command.trim());
        if((bcomm.length()>0)&&(bcomm.charAt(bcomm.length()-1)==lineContinueChar))return true;
        return false;
        
    }

    public String toString(){
        return "DefaultInterpreter";
    }
    
    protected int nestLevel(){
        return nestLevel;
    }
    
    protected void incIndent(){
        nestLevel++;
        setIndent(nestLevel);
    }
    
    /**
     * Clamping at zero means an extra closing line cannot push nesting negative. setIndent then
     * shows one tab per level after the prompt.
     */
    protected void decIndent(){
        nestLevel--;
        if(nestLevel<0)nestLevel=0;
        setIndent(nestLevel);
    }
    
    protected void setIndent(int l){
        String ind="";
        int i;
        for(i=0;i<l;i++){
            ind=ind+"\t";
        }
        console.setPostPrompt(ind);
    }
    
    protected void printStartMaterial(){
        
    };
    
    protected void printHelp(){
        
    };
    
    /**
     * Only ".x" is acted on, and any other dot command does nothing. For example, ".x run.bsh"
     * loads "run.bsh".
     */
    protected void consoleCommand(String command){
        if(command.startsWith(".x"))loadFile(command.substring(2).trim());
    }
    
    /**
     * Runs the whole file as one script named by its path, at line and column 0. If the path is
     * not an existing file and has no separator, it is retried once under defaultPath, and that
     * longer path contains a separator, so the recursion stops there.
     */
    protected void loadFile(String path){
        File file=new File(path);
        if(file.exists()&&file.isFile()){
            try(FileReader fr=new FileReader(file)){
                char[] buff=new char[(int) file.length()];
                // The buffer is sized from file.length(), and a single read fills it, so the count
                // that read returns sets how long the executed text is.
                exec(new String(buff,0,fr.read(buff)),path,0,0);
            }
            catch (IOException ioe){
                console.println("Error opening file: "+ioe.toString());
            }
            
        }else if(path.indexOf(File.separatorChar)==-1){

            loadFile(defaultPath+path);
        }
        else console.println("Not a valid filename: "+path);
    }    
    
    /**
     * Splits at the last space, so "print det.ge" gives obj "print " and mem "det.ge". Each
     * suggestion is then prefixed with obj, so the console gets whole-line replacements such as
     * "print det.getX(". Returns null when no completer is set.
     */
    public java.util.List completeName(String word){
        if(completer==null)return(null);
        word=word.trim();
        String obj;
        String mem;
        int index=word.lastIndexOf(" ");
        if(index!=-1){
            obj=word.substring(0,index+1);
            mem=word.substring(index+1);
        }else{
            obj="";
            mem=word;
        }
        java.util.List list=completer.completeName(obj,mem);
        int i;
        for(i=0;i<list.size();i++){
            String ws=(String) list.get(i);
            ws=obj+ws;
            list.set(i,ws);
        }
        return list;
    }

    /**
     * Script errors come back as BSFException and are printed to the console, not rethrown.
     */
    public void exec(String command, String filename, int linenum, int colnum){

        try{
            Object o=engine.eval(filename,linenum,colnum,command);
            if(printObject(o))console.println(o.toString());
            else console.println("[null]");

        }catch(BSFException bsfex){
            console.println(bsfex.toString());
        }
    }
    
    /**
     * Uses toString as the script name and -1 for the line and column.
     */
    public void exec(String command){
        exec(command,this.toString(),-1,-1);
    }

    /**
     * The order matters. Console commands are handled first and never buffered. Continuation lines
     * and block openers are appended without running anything. A block end lowers nesting before
     * the nest check, so the closing line is appended and, at level 0, the whole buffer runs.
     * Example: "for(...){" sets nest 1, "x++;" is buffered, "}" brings nest to 0 and the three
     * lines run as one command. Lines are joined with no separator between them.
     */
    public void actionPerformed(ActionEvent evt){
        String command=evt.getActionCommand();

        if (command.startsWith(consoleCommandString)){
            consoleCommand(command);
            return;
        }
            if(continueLine(command)){  //check for line continuation
            buffered.append(command);
            return;
        }
        if(startBlock(command)){
            buffered.append(command);
            incIndent();
            return;
        }
        if (endBlock(command)){  //check for block end
            decIndent();
        }
        
        if(nestLevel>0){
            buffered.append(command);
            return;
        }
        // The buffer is cleared before exec, so the next line starts fresh even if this command
        // fails.
        command = buffered.append(command).toString();
        buffered.delete(0,buffered.length());
        exec(command);
    }

}
