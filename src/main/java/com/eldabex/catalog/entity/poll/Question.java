/*
 * Poll question entity: text, type, status, order, photo and comment permission flags, image and
 * comment, plus its Answer list in a field marked @Ignore. The two answer-taking constructors
 * differ in ownership: one keeps the caller's list, the other copies varargs into the class's own
 * list. Nothing here sets question_id on the answers or poll_id on the question.
 */
package com.eldabex.catalog.entity.poll;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.reflectionpersistence.Ignore;

import java.util.ArrayList;
import java.util.List;

/**
 * type and the allow flags are read and written as int, so their getters throw
 * NullPointerException while the field is still null; status and order_ stay Integer and may be null.
 */
public class Question extends Entity {

	private Long poll_id;
	private String question;
	private Integer type;
	private Integer status;
	private Integer order_;
	private Integer allow_photography;
	private Integer allow_comment;
	
	private String image;
	private String comment;
	
	/**
	 * Initialised so the varargs constructor can append without a null check.
	 */
	@Ignore
	private List<Answer> answers = new ArrayList<Answer>() ;


	
	public Question()
	{
		
	}
	
	/**
	 * Keeps lstAnswer by reference; passing null leaves answers null, and getAnswers then returns
	 * null.
	 */
	public Question(String question,Integer type,Integer allow_photography,Integer allow_comment,List<Answer> lstAnswer)
	{
		this.question = question;
		this.type = type;
		this.allow_photography = allow_photography;
		this.allow_comment = allow_comment;
		this.answers=lstAnswer;
	}
	
	/**
	 * Adds each answer in argument order; calling with no answers leaves the list empty.
	 */
	public Question(String question,Integer type,Integer allow_photography,Integer allow_comment, Answer... answers)
	{
		this.question = question;
		this.type = type;
		this.allow_photography = allow_photography;
		this.allow_comment = allow_comment;

		for (Answer ans : answers) 
			this.answers.add(ans);		
	}


	public Long getPoll_id() {
		return poll_id;
	}

	public void setPoll_id(Long poll_id) {
		this.poll_id = poll_id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public int getType() {
		return type;
	}

	/**
	 * After setType, getType no longer throws, since the field then holds a boxed value.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getOrder_() {
		return order_;
	}

	/**
	 * The parameter is named order but the value lands in order_, which getOrder_ returns.
	 */
	public void setOrder_(Integer order) {
		this.order_ = order;
	}

	public int getAllow_photography() {
		return allow_photography;
	}

	public void setAllow_photography(int allow_photography) {
		this.allow_photography = allow_photography;
	}

	public int getAllow_comment() {
		return allow_comment;
	}

	public void setAllow_comment(int allow_comment) {
		this.allow_comment = allow_comment;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public String toString() {
		// Labels itself PollQuestion and prints order_ as order; id and answers are left out.
		return "PollQuestion [poll_id=" + poll_id + ", question=" + question + ", type=" + type + ", status=" + status
				+ ", order=" + order_ + ", allow_photography=" + allow_photography + ", allow_comment=" + allow_comment
				+ ", image=" + image + ", comment=" + comment + "]";
	}

	public List<Answer> getAnswers() {
		return answers;
	}

	public void setAnswers(List<Answer> lstAnswer) {
		this.answers = lstAnswer;
	}
	
	
	
}
