/*
 * Poll answer entity linked to its question through question_id, carrying the answer text, a
 * conditional title, a punctuation value and a list of Question_Conditional objects in a field
 * marked @Ignore.
 */
package com.eldabex.catalog.entity.poll;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.reflectionpersistence.Ignore;

import java.util.ArrayList;
import java.util.List;

public class Answer extends Entity {
	
	private Long question_id;
	private String answer;
	private String conditional_title;
	private Long punctuation;

	/**
	 * Starts as an empty list; setConditionals swaps in the caller's list itself, so later changes
	 * to that list show through getConditionals.
	 */
	@Ignore
	private List<Question_Conditional> conditionals = new ArrayList<Question_Conditional>() ;

	
	public Answer()
	{
			
	}
	
	
	public Answer(String answer)
	{
		this.answer=answer;
	}
	
	public Long getQuestion_id() {
		return question_id;
	}
	public void setQuestion_id(Long question_id) {
		this.question_id = question_id;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getConditional_title() {
		return conditional_title;
	}
	public void setConditional_title(String conditional_title) {
		this.conditional_title = conditional_title;
	}
	@Override
	public String toString() {
		// Lists only question_id, answer and conditional_title; id, punctuation and conditionals
		// are left out.
		return "Answer [question_id=" + question_id + ", answer=" + answer + ", conditional_title=" + conditional_title
				+ "]";
	}


	public List<Question_Conditional> getConditionals() {
		return conditionals;
	}


	public void setConditionals(List<Question_Conditional> lstConditional) {
		this.conditionals = lstConditional;
	}


	public Long getPunctuation() {
		return punctuation;
	}


	public void setPunctuation(Long punctuation) {
		this.punctuation = punctuation;
	}


	
	
	
}
