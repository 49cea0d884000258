/*
 * Object registry with an optional parent chain, which also works as a NameCompleter. Lookups and
 * variable-name completion search this registry first, then its parents. Member completion looks
 * up the object before the first dot and walks any further dotted fields or method calls by
 * reflection on declared types, then lists the methods and fields of the resulting class that
 * start with the typed text.
 */
package GuiComponents.scripting;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.bsf.util.ObjectRegistry;

public class SearchableObjectRegistry extends ObjectRegistry implements NameCompleter{
    public SearchableObjectRegistry (){
        super();
    }
    
    /**
     * A Hashtable, so registering a null name or object throws NullPointerException.
     */
    Hashtable reg=new Hashtable();
    SearchableObjectRegistry parent=null;
    
    public SearchableObjectRegistry(SearchableObjectRegistry p){
        super();
        parent=p;
    }
    public void register(String name, Object o){
        reg.put(name,o);        
    }

    public void unregister(String name){
        reg.remove(name);

    }

    /**
     * A local entry shadows the same name in a parent. A name found nowhere in the chain raises
     * IllegalArgumentException.
     */
    public Object lookup(String name) throws IllegalArgumentException{
        Object o=reg.get(name);
        if(o==null&&parent!=null) o=parent.lookup(name);
        if(o==null)throw (new IllegalArgumentException("object '"+name+
                              "' not in registry"));
        return o;
    }
    
    /**
     * The context argument is not used. For "det.getMo", obj is "det", wext is "det." and mem is
     * "getMo". If obj is not registered, the result is an empty list.
     */
    public List completeName(String context, String name){
        int index = name.indexOf('.');
        if (index==-1) {
            return completeVarName(name);
        }
        
        String wext=name.substring(0,index + 1);
        String obj = name.substring(0, index);
        String mem = name.substring(index+1);
        try {
            return completeMemberName(lookup(obj),wext, mem);
        }catch (IllegalArgumentException iae){
            return (new Vector(0));
        }
    }
    
    /**
     * Hashtable key order is not defined. A name registered both here and in a parent appears
     * twice.
     */
    protected List completeVarName(String name){
        Vector list=new Vector();
        Enumeration e=reg.keys();
        while(e.hasMoreElements()){
            String en=(String) e.nextElement();
            if(en.startsWith(name))list.add(en);
        }
        if(parent!=null)list.addAll(parent.completeVarName(name));
        return list;
    }
    
    /**
     * For mem "a.getB().c", mem2 is "a.getB()", mem becomes "c" and wext grows to "det.a.getB().".
     * Methods come from getMethods (public, including inherited) and get "(" appended. Fields come
     * from getDeclaredFields (this class only, any access).
     */
    protected List completeMemberName(Object obj, String wext, String mem){
        Class wclass = obj.getClass();
        if (mem.indexOf('.') != -1){
            int indx = mem.lastIndexOf('.');
            String mem2 = mem.substring(0, indx);
            mem = mem.substring(indx + 1);
            wext = wext + mem2 + ".";
            wclass = parseString(wclass, mem2);
        }
        if (wclass == null)
            return (new Vector(0));  //pretend there are no member names
        Vector result = new Vector();
        Method[] methods = wclass.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().startsWith(mem)) {
                result.add(wext + methods[i].getName() + '(');
            }
        }
        Field[] fields = wclass.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().startsWith(mem)) {
                result.add(wext + fields[i].getName());
            }
        }
        return result;
    }
    
    /**
     * Resolves the chain left to right by recursing on everything before the last dot, using
     * declared types rather than runtime objects. A segment without "(" is a declared field, and
     * its type is used. Otherwise the first public method with that name supplies the return type,
     * whatever its parameters. Returns null as soon as any segment cannot be resolved.
     */
    protected Class parseString(Class cls, String str){
        if (str.indexOf('.') != -1){
            int indx = str.lastIndexOf('.');
            String mem2 = str.substring(0, indx);
            str = str.substring(indx + 1);
            cls = parseString(cls, mem2);
            if (cls == null)
                return null;
        }
        if (str.indexOf('(') == -1) {
            try {
                return cls.getDeclaredField(str).getType();
            } catch (Exception e) {
                return null;
            }
        }
        String methodName = str.substring(0,str.indexOf('('));
        Method[] methods = cls.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(methodName))
                return methods[i].getReturnType();
        }
        return null;
    }
    
    /**
     * No help is available, so this always returns an empty list.
     */
    public List provideHelp(String name){
        return new Vector(0);
    }
}
