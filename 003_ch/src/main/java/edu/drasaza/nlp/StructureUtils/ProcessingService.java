package edu.drasaza.nlp.StructureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.PortType;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import org.w3c.dom.Element;

/**
 * Reads a WSDL file's port types into OperationInfo objects. The parsed Definition is kept in def
 * so a caller can hand it on after processingService returns.
 */
public class ProcessingService {
	
	/**
	 * WSDL Definition
	 */
	public  Definition def = null;
	
	/**
	 * This method is to process a service and extract all the operations information for a service
	 * @param service	
	 * @return opers
	 * 
	 */
	public  HashMap<String, OperationInfo> processingService(URL service){
		// Keyed by operation name only, so an operation with the same name in a later port type
		// replaces the earlier entry.
		HashMap<String, OperationInfo> ser = new HashMap<String, OperationInfo>();
		OperationInfo operInfo=null;
		WSDLReader reader;
		try {
			reader = WSDLFactory.newInstance().newWSDLReader();
			// Sets def as a side effect; main reads processor.def right after this call. The
			// reader is given the URL's path, not the URL itself.
			def = reader.readWSDL(service.getFile());
			Map pt = def.getPortTypes();
			Set portTypeSet = pt.keySet();
			Iterator it = portTypeSet.iterator();
			while(it.hasNext())
			{
				Object key = it.next();
				PortType porttype = (PortType)pt.get(key);

				for(int i=0;i<porttype.getOperations().size();i++)
				{
					Operation operation = (Operation)porttype.getOperations().get(i);
					operInfo = new OperationInfo();
					operInfo.setOperName(operation.getName());
					if(operation.getDocumentationElement()!= null){
						Element ele = operation.getDocumentationElement();
						// Only the value of the first child node becomes the documentation. An
						// element with no children leaves the doc unset.
						if(ele.getChildNodes().getLength()!=0){
							operInfo.setOperDoc(ele.getFirstChild().getNodeValue());
						}
					}
					setOperInformation(operInfo, def, operation);
					
					ser.put(operation.getName(), operInfo);
				}
			}
			// If the WSDL cannot be read, the map is returned as filled so far, which may be
			// empty.
			return ser;
		} catch (WSDLException e) {
			e.printStackTrace();
		}
		return ser;
		
	}
	
	

	/**
	 *This method is to process an operation to extract its input and output information
	 * @param operInfo
	 * @param def
	 * @param operation
	 */
	public void setOperInformation(OperationInfo operInfo, Definition def, Operation operation){
		
		Input input = operation.getInput();//operation input
		//to get detailed information for each operation
		Message inmes = input.getMessage();//operation input message
		Set<PartInfo> inputParts = getMessageInfo(inmes);
		operInfo.setInputParts(inputParts);
		
		Output output = operation.getOutput();//operation output
		Set<PartInfo> outputParts = new HashSet<PartInfo>();
		if(output != null){
			Message outmes = output.getMessage();//operation output message
			outputParts = getMessageInfo(outmes);
		}
		operInfo.setOutputParts(outputParts);
		
		
	}
	/**
	 *This method is to process a message to get the message information
	 * @param mess
	 * @return results
	 */
	public Set<PartInfo> getMessageInfo(Message mess){
		Set<PartInfo> results = new HashSet<PartInfo>();
		Map partMap = mess.getParts();
		Set partSet = partMap.keySet();
		Iterator partIt = partSet.iterator();
		while(partIt.hasNext())
		{
			Object partkey = partIt.next();
			Part part = (Part)partMap.get(partkey);
			PartInfo partInfo = new PartInfo();
			partInfo.setPartName(part.getName());
			
			// An element name takes precedence over a type name. A part with neither is added with
			// only its name set.
			if(part.getElementName()!=null)
			{
				partInfo.setPartElement(part.getElementName());
			}
			else if(part.getTypeName()!=null)
			{
				partInfo.setPartType(part.getTypeName());
			}	
			results.add(partInfo);
		}
		return results;
	
	}
	/**
	 * The parsed leaf elements of all the services saved in local
	 * @param filename
	 * @param obj
	 */
	public static void serializeServiceLeafElementsCache(String filename, Object obj) throws Exception {
		// Each call overwrites the file with a fresh serialization of obj.
		ObjectOutput out = new ObjectOutputStream(new FileOutputStream(
				filename));
		out.writeObject(obj);
		out.close();
	}
	
	/**
	 * This Main method is to process all the services and create a hashmap (key: service file name value: OperationsInfo), finally serialize the hashmap locally.
	 * @param args
	 */
	public static void main(String args[])
	{
		String filename = "requestLeafElementsCache2.ser";
		
		HashMap<String, OperationInfo> opers=null;
		HashMap<String, HashMap<String, OperationInfo>> serviceSet2 = new HashMap<String,HashMap<String, OperationInfo>>();
		ElementTranslation translate=null;
		// The URL is built from the working directory, so the program must be started from the
		// directory that contains testcollections.
		String queries = "file://"+System.getProperty("user.dir")+System.getProperty("file.separator")+"testcollections"+System.getProperty("file.separator")+"sawsdl-tc1"+System.getProperty("file.separator")+"queries"+System.getProperty("file.separator")+"sawsdl";
		String services = "file://"+System.getProperty("user.dir")+System.getProperty("file.separator")+"testcollections"+System.getProperty("file.separator")+"sawsdl-tc1"+System.getProperty("file.separator")+"services"+System.getProperty("file.separator")+"sawsdl";
		// the queries make the request cache, the services the service cache
		for (String[] cache : new String[][] { { queries, filename }, { services, "serviceLeafElementsCache2.ser" } }) {
		serviceSet2 = new HashMap<String,HashMap<String, OperationInfo>>();
		URL fileURL=null;
		try {
			fileURL = new URL(cache[0]);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		File filefolder = new File(fileURL.getFile());
		if (filefolder.isDirectory()) {
			File[] files = filefolder.listFiles();
			for (int i = 0; i < files.length; i++) {
				try {
					// Only plain files of the folder are processed; subdirectories are skipped.
					if (files[i].isDirectory()) {
						continue;
					}

					URL url = files[i].toURI().toURL();
					ProcessingService processor = new ProcessingService();
					opers = processor.processingService(url);
					// Must come after processingService, which is what sets processor.def.
					translate = new ElementTranslation(processor.def);
					for(OperationInfo oper: opers.values()){
						Set<PartInfo> inputParts = oper.getInputParts();
						Set<PartInfo> outputParts = oper.getOutputParts();
						Set<LeafElement> inputElements = translate.translateAll(inputParts,url.toURI());
						Set<LeafElement> outputElements = translate.translateAll(outputParts,url.toURI());
						oper.setInputLeafElements(inputElements);
						oper.setOutputLeafElements(outputElements);
					}
					
					
					//update the serviceSet
					System.out.println(i);
					// Keyed by file name; a second file with the same name would replace the first
					// entry.
					serviceSet2.put(files[i].getName(),opers);
					try {
						// The whole map is rewritten after every file. The cache on disk then
						// always holds every service processed so far, but each write grows with
						// the number of files.
						serializeServiceLeafElementsCache(cache[1],serviceSet2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		}
		}
	}
	
}
