package database;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * A node in a category tree whose subcategories and services are each keyed by name.
 */
public class DatabaseCategory implements Serializable{
	
	private String categoryName;
	private DatabaseCategory parentCategory;
	private Hashtable<String, DatabaseCategory> subCategory;
	private Hashtable<String, WebService> services;
	
	
	public DatabaseCategory(String name) {
		categoryName = name;
		subCategory = new Hashtable<String, DatabaseCategory>();
		services = new Hashtable<String, WebService>();		
	}
	
	@Override
	public String toString() {
		return categoryName;
	}
	
	/**
	 * Adds a new sub category to the actual category.
	 * 
	 * @param sub category
	 */
	public DatabaseCategory addSubCategory(DatabaseCategory sub) {
		// A subcategory with an existing name replaces the earlier one. A null name throws
		// NullPointerException, because Hashtable takes no null keys. Returns this category, not
		// the added one, so calls chain.
		subCategory.put(sub.getCategoryName(), sub);
		sub.setParentCategory(this);
		return this;
	}
	
	
	/**
	 * Adds a new web service to the current category.
	 * 
	 * @param ws web service
	 */
	public DatabaseCategory addService(WebService ws) {
		// A service with an existing name replaces the earlier entry, and the added service is
		// pointed at this category.
		this.services.put(ws.getServiceName(), ws);
		ws.setDatabaseCategory(this);
		return this;
	}

	/**
	 * Returns the sub category with the <code>name</code>, or
	 * <code>null</code> if the sub category doesn't exist.
	 * 
	 * @param name of the sub category
	 */
	public DatabaseCategory getChild(String name) {
		if(subCategory.containsKey(name)) {
			return subCategory.get(name);
		}
		
		return null;
	}
	
	
	/**
	 * Returns the service with a name <code>name</code>, or
	 * <code>null</code> if no service with that name exists.
	 * 
	 * @param name of the service
	 */
	public WebService getService(String name) {
		if(services.containsKey(name)) {
			return services.get(name);
		}
		
		return null;		
	}
	
	
	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public Hashtable<String, WebService> getServices() {
		return services;
	}	
	
	public Hashtable<String, DatabaseCategory> getSubCategory() {
		return subCategory;
	}
	
	/**
	 * Removes the sub category <code>cat</code> 
	 * from this category. 
	 * 
	 * @param cat
	 */
	public void removeSubCategory(DatabaseCategory cat) {
		// Removal goes by name only, and the removed category's parent link is left unchanged.
		subCategory.remove(cat.getCategoryName());
	}

	/**
	 * Removes a service from this category.
	 * 
	 * @param service
	 */
	public void removeService(WebService service) {
		services.remove(service.getServiceName());		
	}
	
	/**
	 * Returns the parent category, or <code>null</code> if there
	 * is no parent category
	 */
	public DatabaseCategory getParentCategory() {
		return parentCategory;
	}

	public void setParentCategory(DatabaseCategory parentCategory) {
		this.parentCategory = parentCategory;
	}
	
}
