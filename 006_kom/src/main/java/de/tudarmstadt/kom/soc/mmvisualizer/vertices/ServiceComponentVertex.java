/*
 * Graph vertex that wraps one component of a requested or offered service, together with its
 * vertex type and the service URL. It supplies the label, the fill colour and descriptive views of
 * the component. getComponentTree builds a Swing tree from the component's name, description and
 * semantic references, then asks the GraphHandler for the matching XML element and copies its
 * structure in through the recursive getSourceTree. The picked flag is set from outside and
 * replaces the type colour with red.
 */
package de.tudarmstadt.kom.soc.mmvisualizer.vertices;

import de.tudarmstadt.kom.mmvisualizer.csdm.model.ICSDMComponent;
import de.tudarmstadt.kom.soc.mmvisualizer.GraphHandler;

import java.awt.Color;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.namespace.QName;

import org.jdom.Attribute;
import org.jdom.Element;

public class ServiceComponentVertex {
    public enum ServiceType { Undefined, ServiceRequest, ServiceOffer }

    // the vertex types that can be graphically visualized
    public enum VertexType { Undefined, Service, Interface, Operation, MsgRef, Parameter }
    
    /**
     * Per-instance map from every vertex type to a grey level, filled by initializeColors in the
     * constructor.
     */
    private HashMap<VertexType, Color> colors = new HashMap<VertexType, Color>();
    private VertexType vertexType;
    private ICSDMComponent assocComponent;
    private URL serviceURL;
    private boolean picked;
    
    private ServiceType serviceType;
    
    /**
     * @param vertexType
     * @param assocComponent
     * @param serviceURL
     * @param serviceType
     */
    public ServiceComponentVertex(VertexType vertexType, ICSDMComponent assocComponent,
                                    URL serviceURL, ServiceType serviceType) {
        this.vertexType = vertexType;
        this.assocComponent = assocComponent;
        this.serviceURL = serviceURL;
        this.serviceType = serviceType;
        
        initializeColors();
    }


    private void initializeColors() {
        int ord;
        for(VertexType vt : VertexType.values()) {
            ord = vt.ordinal();
            // The grey grows with the enum ordinal: Undefined gets 0 (black), Service 48, and so
            // on up to Parameter at 5*48 = 240. That keeps every value inside the 0-255 range
            // Color accepts; a sixth value would reach 288 and make the constructor throw.
            colors.put(vt, new Color(ord*48, ord*48, ord*48));
        }
    }
    
    public DefaultMutableTreeNode getComponentTree(GraphHandler gh) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Component Information");
		DefaultMutableTreeNode funcAttribs = new DefaultMutableTreeNode("Functional Attributes");
		
		funcAttribs.add(new DefaultMutableTreeNode("Name: "+assocComponent.getQname()));
		funcAttribs.add(new DefaultMutableTreeNode("Description: "+assocComponent.getTextualDescription()));
		
		root.add(funcAttribs);
		DefaultMutableTreeNode semModelRef = new DefaultMutableTreeNode("Semantic Model References");

		for (URI u : assocComponent.getSemanticReferences()) {
			semModelRef.add(new DefaultMutableTreeNode(u));
		}
		root.add(semModelRef);
		
		// The element may be null; getSourceTree then adds nothing, and the Source Structure node
		// stays empty.
		Element el = gh.getNodeForVertex(this);
		DefaultMutableTreeNode srcStruct = new DefaultMutableTreeNode("Source Structure");
		getSourceTree(el, srcStruct);
		root.add(srcStruct);
		return root;
    }
    
    /**
     * Depth-first copy of an XML element: it adds a node labelled like <tag> under the given node,
     * then one name = value child for each attribute, then recurses into each child element in
     * document order.
     */
    public void getSourceTree(Element el, DefaultMutableTreeNode node) {
		if (el == null) {
			return;
		}
		
		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode("<"+el.getName()+">");
		node.add(childNode);
		
		List<Attribute> attribs = el.getAttributes();
		for (Attribute a : attribs) {
			DefaultMutableTreeNode attribNode = new DefaultMutableTreeNode(a.getName()+" = "+a.getValue());
			childNode.add(attribNode);
		}
		
		List<Element> children = el.getChildren();
		for (Element e : children) {
			getSourceTree(e, childNode);
		}
    }
    
    
    public String getSemanticInformation() {
    	String res = "";
    	for (URI u : assocComponent.getSemanticReferences()) {
    		// Each URI is followed by a newline, so a non-empty result ends with one; with no
    		// references the result is empty.
    		res += u + "\n";
    	}
    	return res;
    }
    
    @Override
    public String toString() {
        String res = "<html>" + vertexType.name() + "<br>";  // use HTML code so that we can provide multi-line strings
        QName q = assocComponent.getQname();
        // A missing QName or local part shows placeholder text instead of a bold name.
        if ((q == null) || (q.getLocalPart()==null)) {
            res += "Undefined Name";
        } else {
            res += "<b>" + q.getLocalPart() + "</b>";
        }
        res += "</html>";
        
        return res;
    }
    
    public Color getColor() {
        // Being picked takes precedence over the type colour.
        if (picked)
            return Color.red;
        else
            return colors.get(vertexType);
    }

    public VertexType getVertexType() {
        return vertexType;
    }

    public int getVertexTypeOrdinal() {
        return vertexType.ordinal();
    }

	public ICSDMComponent getAssocComponent() {
		return assocComponent;
	}

	public URL getServiceURL() {
        return serviceURL;
    }

	public boolean isPicked() {
        return picked;
    }

    public void setPicked(boolean picked) {
        this.picked = picked;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }
}
