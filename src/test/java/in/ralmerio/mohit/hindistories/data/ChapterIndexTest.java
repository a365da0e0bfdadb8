/*
 * Checks ChapterIndex against the bundled chapter resource and against the loaded database. The
 * repository singleton is cleared before each test, so each one opens the database through a new
 * helper.
 */
package in.ralmerio.mohit.hindistories.data;

import static org.junit.Assert.assertEquals;

import in.ralmerio.mohit.hindistories.services.StoryLoadingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChapterIndexTest {

    @Before
    public void newRepository() {
        ReflectionHelpers.setStaticField(StoryRepository.class, "instance", null);
    }

    @Test
    public void chaptersComeFromTheResourceInFileOrder() {
        assertEquals(18, ChapterIndex.loadChapters().size());
        for (int i = 0; i < 18; i++)
            assertEquals("chapter_" + (i + 1) + ".json", ChapterIndex.getChapterFileName(i));
        // The query is trimmed, and blank text matches all 18 chapters.
        assertEquals(Collections.singletonList("तेनालीराम"), ChapterIndex.searchChapters(" तेनालीराम "));
        assertEquals(18, ChapterIndex.searchChapters(" ").size());
    }

    @Test
    public void aTwoPartStoryIsOneEntry() {
        Robolectric.buildIntentService(StoryLoadingService.class).handleIntent();
        // The titles come back in the order the chapter's stories were stored.
        assertEquals(Arrays.asList("बीरबल की खिचड़ी", "सबसे बड़ा हथियार"), ChapterIndex.getStoryTitles("अकबर-बीरबल"));
        // Two ids, 7.1 and 7.3, so no entry is listed under 7.2.
        assertEquals(Arrays.asList("7.1", "7.3"), ChapterIndex.getStoryIds("अकबर-बीरबल"));
        // Looked up by the prefixed title, while loadChapter stored the stories under the bare
        // name.
        assertEquals(Collections.singletonList("15.1"), ChapterIndex.getStoryIds("रामायण-सुन्दरकाण्ड"));
    }
}
