package tv.evs.lsmTablet.utils;

/**
 * Simple struct to concatenate a message summary and its optional detailed explanation.
 */
public class UserMessage
{
    /** User message outline.*/
    private String summary;

    /** User message detailed explanation.*/
    private String explanation;

    /**
     * Constructor
     * @param summary user message outline
     * @param explanation user message detailed explanation
     */
    public UserMessage(String summary, String explanation)
    {
        // explanation must be non-null, because hasExplanation calls isEmpty on it. Pass "" when
        // there is none.
        this.summary = summary;
        this.explanation = explanation;
    }

    /**
     * @return the summary
     */
    public String getSummary()
    {
        return summary;
    }

    /**
     * @return the explanation
     */
    public String getExplanation()
    {
        return explanation;
    }

    /**
     * Check if an explanation is present.
     * @return true if an explanation string is present
     *         else false
     */
    public boolean hasExplanation()
    {
        // An empty string means no explanation.
        return !explanation.isEmpty();
    }
}
