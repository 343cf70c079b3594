/*
 * Holds a fixed classification of WSDL query files into seven topic domains, in two static maps
 * kept in step by hand. queryDomain maps each file name to its domain, and domainQueries maps each
 * domain to the set of its file names. Both maps stay null until DomainsInitiative runs, so
 * callers must run it before reading either map.
 */
package ch.uzh.ifi.Domains;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class Domains {

    /**
     * Key is a WSDL file name exactly as written, case-sensitive. Value is one of economy, food,
     * communication, education, medical, travel or weapon. Looking up an unlisted name returns
     * null.
     */
    public static HashMap<String, String> queryDomain = null;

    /**
     * Inverse of queryDomain: each domain maps to the names mapped to it there. The two maps are
     * filled by separate calls, so adding or moving a file needs both updated, or the forward and
     * reverse lookups will disagree.
     */
    public static HashMap<String, Set<String>> domainQueries = null;

    /**
     * Entries are grouped by domain, with the forward entries first and then that domain's set, 29
     * file names in all. Because put replaces an existing key, listing a file under a second
     * domain would move it in queryDomain but leave it in both sets.
     */
    public static void DomainsInitiative() {
        // Assigning new maps drops all entries of an earlier call. Code still holding the old map
        // references keeps reading the old maps.
        queryDomain = new HashMap<String, String>();
        domainQueries = new HashMap<String, Set<String>>();

        // economy domain
        queryDomain.put("car_price_service.wsdl", "economy");
        queryDomain.put("book_price_service.wsdl", "economy");
        queryDomain.put("dvdplayermp3player_price_service.wsdl", "economy");
        queryDomain.put("1personbicyclecar_price_service.wsdl", "economy");
        queryDomain.put("bookpersoncreditcardaccount_price_service.wsdl",
                "economy");
        queryDomain.put("maxprice_cola_service.wsdl", "economy");
        queryDomain.put("bookpersoncreditcardaccount__service.wsdl", "economy");
        queryDomain.put("shoppingmall_cameraprice_service.wsdl", "economy");
        queryDomain.put("recommendedprice_coffeewhiskey_service.wsdl",
                "economy");
        queryDomain.put("userscience-fiction-novel_price_service.wsdl",
                "economy");
        queryDomain.put("preparedfood_price_service.wsdl", "economy");
        queryDomain.put("EBookOrder1.wsdl", "economy");

        // The set repeats the twelve economy names above exactly, so domainQueries.get("economy")
        // has size 12.
        Set<String> economy = new HashSet<String>();
        economy.add("car_price_service.wsdl");
        economy.add("book_price_service.wsdl");
        economy.add("dvdplayermp3player_price_service.wsdl");
        economy.add("1personbicyclecar_price_service.wsdl");
        economy.add("bookpersoncreditcardaccount_price_service.wsdl");
        economy.add("maxprice_cola_service.wsdl");
        economy.add("bookpersoncreditcardaccount__service.wsdl");
        economy.add("shoppingmall_cameraprice_service.wsdl");
        economy.add("recommendedprice_coffeewhiskey_service.wsdl");
        economy.add("userscience-fiction-novel_price_service.wsdl");
        economy.add("preparedfood_price_service.wsdl");
        economy.add("EBookOrder1.wsdl");
        domainQueries.put("economy", economy);

        // food domain
        queryDomain.put("grocerystore_food_service.wsdl", "food");
        // A domain with a single file still gets its own set, so domainQueries ends with one set
        // for each of the seven domains.
        Set<String> food = new HashSet<String>();
        food.add("grocerystore_food_service.wsdl");
        domainQueries.put("food", food);

        // communication domain
        queryDomain.put("title_comedyfilm_service.wsdl", "communication");
        queryDomain.put("title_videomedia_service.wsdl", "communication");
        Set<String> communication = new HashSet<String>();
        communication.add("title_comedyfilm_service.wsdl");
        communication.add("title_videomedia_service.wsdl");
        domainQueries.put("communication", communication);

        // education domain
        queryDomain.put("researcher-in-academia_address_service.wsdl",
                "education");
        queryDomain.put("university_lecturer-in-academia_service.wsdl",
                "education");
        queryDomain.put("governmentdegree_scholarship_service.wsdl", "education");
        queryDomain.put("publication-number_publication_service.wsdl", "education");
        queryDomain.put("novel_author_service.wsdl", "education");
        queryDomain.put("country_skilledoccupation_service.wsdl", "education");

        // These six names match the six education puts above one for one.
        Set<String> education = new HashSet<String>();
        education.add("researcher-in-academia_address_service.wsdl");
        education.add("university_lecturer-in-academia_service.wsdl");
        education.add("governmentdegree_scholarship_service.wsdl");
        education.add("publication-number_publication_service.wsdl");
        education.add("novel_author_service.wsdl");
        education.add("country_skilledoccupation_service.wsdl");
        domainQueries.put("education", education);

        // medical domain
        queryDomain.put("hospital_investigating_service.wsdl", "medical");
        Set<String> medical = new HashSet<String>();
        medical.add("hospital_investigating_service.wsdl");
        domainQueries.put("medical", medical);

        // travel domain
        queryDomain.put("surfing_destination_service.wsdl", "travel");
        queryDomain.put("surfinghiking_destination_service.wsdl", "travel");
        queryDomain.put(
                "geographical-regiongeographical-region_map_service.wsdl",
                "travel");
        queryDomain.put("surfingorganization_destination_service.wsdl",
                "travel");
        queryDomain.put("citycountry_hotel_service.wsdl", "travel");
        queryDomain.put("geopolitical-entity_weatherprocess_service.wsdl",
                "travel");

        // These six names match the six travel puts above one for one.
        Set<String> travel = new HashSet<String>();
        travel.add("surfing_destination_service.wsdl");
        travel.add("surfinghiking_destination_service.wsdl");
        travel.add("geographical-regiongeographical-region_map_service.wsdl");
        travel.add("surfingorganization_destination_service.wsdl");
        travel.add("citycountry_hotel_service.wsdl");
        travel.add("geopolitical-entity_weatherprocess_service.wsdl");

        domainQueries.put("travel", travel);

        // weapon domain
        queryDomain.put("governmentmissile_funding_service.wsdl", "weapon");
        // The last domain: after this, queryDomain holds 29 keys and domainQueries holds 7.
        Set<String> weapon = new HashSet<String>();
        weapon.add("governmentmissile_funding_service.wsdl");
        domainQueries.put("weapon", weapon);
    }

}
