/*
 * Starts local proxy listeners, each on its own port, and hands back the local address a client
 * should call. getNewProxy takes a freed port first, otherwise the next port from the counter,
 * starts a SimpleProxy there and records it by port. stopProxy removes a proxy from that table and
 * returns its port to freePorts, which both methods lock. A failed start is retried on a new port.
 */
package tools.proxy;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import tools.builders.SoapMappingHandler;

public class ProxyManager {
    private Hashtable<Integer,SimpleProxy>   proxyList;
   
    private int startPort;
    private ArrayList<Integer> freePorts;
    /**
     * Retries left. It starts at 3, loses one per failed start and is set back to 3 only once it
     * reaches zero.
     */
    private int failureCount;
    
    public ProxyManager () {
        this(8081);
    }

    public ProxyManager (int start_port) {
    	this.startPort = start_port;
        proxyList = new Hashtable<Integer,SimpleProxy>();
        freePorts = new ArrayList<Integer>();
        this.failureCount = 3;
    }

    public void stopProxy (SimpleProxy proxy) {
        proxy.running = false;
        // a proxy is stopped here and again when its thread ends: its port is freed once
        if (proxyList.remove(proxy.proxyPort) != null)
            synchronized (freePorts) { freePorts.add(proxy.proxyPort); }
    }
    
    public void stopAll(){
    	Enumeration<SimpleProxy> proxy = proxyList.elements();
        while (proxy.hasMoreElements()) {
            this.stopProxy(proxy.nextElement());
        }
    }
    
    public URL getNewProxy (SoapMappingHandler handler) {
    	// Example: with the start port 8081 and no freed ports, starts fail at 8081, 8082 and
    	// 8083. The count then falls to 0, and the next recursive call resets it and returns null.
    	if(failureCount > 0){
    		int new_port;
    		synchronized (freePorts) {
    			if(freePorts.size() > 0){
    				new_port = freePorts.remove(0);
    			}else{
    				new_port = startPort++;
    			}
    		}
    		
    		SimpleProxy new_proxy = new SimpleProxy(new_port, this, handler);
    		if(new_proxy.initService()){
    			proxyList.put(new_port, new_proxy);
    			printStatus();
    			try {
    				return new URL("http://127.0.0.1:"+new_proxy.proxyPort);
    			} catch (Exception e) {
    				e.printStackTrace();
    			} 
    		}
    		else{
    			// retry with the next port until the failure budget is used up
    			failureCount--;
    			return this.getNewProxy(handler);
    		}
    	}
    	else{
    		failureCount = 3;
    	}
    	return null;
    }  
    
    public String printProxy(SimpleProxy proxy){
    	return "Proxy at port "+proxy.proxyPort+"\t Running: "+proxy.running+"\n";
    }
  
    public void printStatus(){
        Enumeration<SimpleProxy> proxy = proxyList.elements();
        while (proxy.hasMoreElements()) {
            proxy.nextElement();
        }
    }
    
    public Hashtable <Integer,SimpleProxy> getProxyList(){
    	return this.proxyList;
    }

}
