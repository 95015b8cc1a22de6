/*
 * Tests which SNBT texts GuideNbtReadLimits accepts or rejects, and how GuideMemoryBudget tracks
 * reserves and releases.
 */
package com.dorrarix.guidenh.guide.internal.structure;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GuideNbtReadLimitsTest {

    @Test
    void validateText() {
        GuideNbtReadLimits limits = new GuideNbtReadLimits(100, 100, 5, 2);
        limits.validateText("{a:1,b:[2]}");
        // This text passes even though its quoted part holds unbalanced brackets and an escaped
        // quote.
        limits.validateText("{a:\"{[{,:\\\"\"}");
        for (String text : new String[] {"{a:{b:[1]}}", "{a:1,b:[2],c:3}", "{a:1}}", "{a:[1}", "{a:\"1}"}) {
            assertThrows(IllegalArgumentException.class, () -> limits.validateText(text), text);
        }
    }

    @Test
    void memoryBudget() {
        GuideMemoryBudget budget = new GuideMemoryBudget(100);
        assertTrue(budget.reserve(60));
        // 60 plus 41 exceeds 100 and is refused, but 60 plus 40 fills the budget exactly and is
        // allowed, so the refused call reserved nothing.
        assertFalse(budget.reserve(41));
        assertTrue(budget.reserve(40));
        budget.release(100);
        assertThrows(IllegalStateException.class, () -> budget.release(1));
    }
}
