/*
 * Runs ExtractTools.main to write the interface cache, then reads a service's input concepts back
 * through ReasoningTools. It also checks that a condition lookup on an unreadable service throws
 * IllegalStateException without caching the service or writing the cache file.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchingTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import BeldeNor.ExtractTools;

/**
 * The interface cache that ExtractTools writes, read back through ReasoningTools, and the condition
 * cache of ConditionTools.
 */
public class ReasoningToolsTest {

	@Test
	public void theExtractedInterfaceOfAServiceIsReadFromTheCache() {
		ExtractTools.main(new String[0]);
		// The order counts: City comes before Distance.
		assertEquals(Arrays.asList("http://127.0.0.1/ontology/travel.owl#City", "http://127.0.0.1/ontology/geographydataset.owl#Distance"),
				ReasoningTools.getServiceInterface("findNearbyWikipediaArticles.wsdl", "input"));
		// An unknown service gives an empty list.
		assertEquals(0, ReasoningTools.getServiceInterface("no_such_service.wsdl", "input").size());
	}

	@Test
	public void aServiceWhoseConditionsCannotBeReadIsNotCached() throws Exception {
		File cache = File.createTempFile("conditions", ".ser");
		// Deleting the new temporary file leaves a free path, so the exists check below shows that
		// nothing was written.
		cache.delete();
		// This static field stays changed for any later tests in the same run.
		ConditionTools.serviceConditionCacheName = cache.getPath();
		try {
			ConditionTools.getProcessConditions("file:/no/such/service.owl", "precondition");
			fail();
		} catch (IllegalStateException e) {
			assertFalse(ConditionTools.serviceConditionCache.containsKey("file:/no/such/service.owl"));
			assertFalse(cache.exists());
		}
	}
}
