// Stand-in for the Baidu map SDK's MKSuggestionResult: the answer to a keyword suggestion search; the app never runs one, so it carries nothing.
package com.baidu.mapapi;

public class MKSuggestionResult {
}
