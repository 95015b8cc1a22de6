/*
 * Holds the positive decoding limits used by the binary NBT reader and the memory estimator.
 * DEFAULT allows 32 MiB of input, 256 MiB of estimated allocation, four million tags and a depth
 * of 128. validateText applies the same limits to SNBT text in one linear scan: length against
 * maxBytes, bracket nesting against maxDepth and separator count against maxTags.
 */
package com.dorrarix.guidenh.guide.internal.structure;

public record GuideNbtReadLimits(int maxBytes, long maxAllocationBytes, int maxTags, int maxDepth) {

    public static final GuideNbtReadLimits DEFAULT = new GuideNbtReadLimits(32 * 1024 * 1024, 256L * 1024L * 1024L,
        4_000_000, 128);

    public GuideNbtReadLimits {
        if (maxBytes <= 0 || maxAllocationBytes <= 0 || maxTags <= 0 || maxDepth <= 0) {
            throw new IllegalArgumentException("Positive NBT decoding limits are required");
        }
    }

    public void validateText(String text) {
        // Length is measured in chars, not encoded bytes.
        if (text.length() > maxBytes) {
            throw new IllegalArgumentException("SNBT exceeds its text limit");
        }
        int depth = 0;
        int tokens = 0;
        boolean quoted = false;
        boolean escaped = false;
        for (int index = 0; index < text.length(); index++) {
            char value = text.charAt(index);
            if (escaped) {
                escaped = false;
                continue;
            }
            // Backslashes escape only inside double quotes, and quoted text is skipped, so braces
            // or commas inside strings are not counted.
            if (quoted && value == '\\') {
                escaped = true;
                continue;
            }
            if (value == '"') {
                quoted = !quoted;
                continue;
            }
            if (quoted) {
                continue;
            }
            if (value == '{' || value == '[') {
                depth++;
                if (depth > maxDepth) {
                    throw new IllegalArgumentException("SNBT exceeds its nesting limit");
                }
            } else if ((value == '}' || value == ']') && --depth < 0) {
                throw new IllegalArgumentException("Unbalanced SNBT delimiters");
            }
            // Each opener, comma and colon counts as one token; {a:1,b:[2]} gives five tokens and
            // a depth of two.
            if (value == '{' || value == '[' || value == ',' || value == ':') {
                tokens++;
                if (tokens > maxTags) {
                    throw new IllegalArgumentException("SNBT exceeds its element limit");
                }
            }
        }
        if (quoted || depth != 0) {
            throw new IllegalArgumentException("Unbalanced SNBT delimiters");
        }
    }
}
