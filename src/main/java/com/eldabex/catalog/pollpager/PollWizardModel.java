/*
 * Builds the wizard's root page list from a poll's question tree. onNewRootPageList passes each
 * top-level question of the poll to addChildQuestionToListPage, which turns it into one page by
 * its numeric type. A type 200 question becomes a BranchPage, and the follow-up questions under
 * each answer are built by the same method, so nesting can go to any depth.
 */
package com.eldabex.catalog.pollpager;

import android.content.Context;

import com.eldabex.catalog.entity.poll.Answer;
import com.eldabex.catalog.entity.poll.Poll;
import com.eldabex.catalog.entity.poll.Question;
import com.eldabex.catalog.entity.poll.Question_Conditional;
import com.eldabex.catalog.pollpager.wizard.model.AbstractWizardModel;
import com.eldabex.catalog.pollpager.wizard.model.BranchPage;
import com.eldabex.catalog.pollpager.wizard.model.MultipleFixedChoicePage;
import com.eldabex.catalog.pollpager.wizard.model.Page;
import com.eldabex.catalog.pollpager.wizard.model.PageList;
import com.eldabex.catalog.pollpager.wizard.model.SingleFixedChoicePage;
import com.eldabex.catalog.pollpager.wizard.model.SingleTextFieldNumberPage;
import com.eldabex.catalog.pollpager.wizard.model.SingleTextFieldPage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

public class PollWizardModel extends AbstractWizardModel {
    /**
     * Replaced by PollActivity.mPoll at the start of onNewRootPageList, so pages come from that
     * poll and not from this initial value or the constructor argument.
     */
    private Poll mPoll  = PollWizardActivity.mPoll;
    public PollWizardModel(Context context, Poll mPoll) {
        super(context);

    }

    @Override
    protected PageList onNewRootPageList() {
        mPoll = PollActivity.mPoll;

        ArrayList<Page> paginas = new ArrayList<>();
        System.out.println("La Cantidad de Preguntas Primarias es: "+mPoll.getQuestions().size());

        for (Question question : mPoll.getQuestions()) {
            addChildQuestionToListPage(paginas,question);
        }

        return new PageList(paginas);
    }

    /**
     * Adds one branch per answer, labeled with the answer text. An answer with a non-null,
     * non-empty conditionals list gets the pages of its follow-up questions in list order.
     * Otherwise the branch has no extra pages. Example: answers A (two conditionals) and B (null)
     * give branch A with two pages and branch B with none.
     */
    private void addBranchesToBranchPage(BranchPage bp, Question question) {
        for (Answer answer : question.getAnswers()) {
            if(answer.getConditionals() != null && answer.getConditionals().size() > 0){
                ArrayList<Page> paginas = new ArrayList<>();
                for (Question_Conditional conditional : answer.getConditionals()){
                    addChildQuestionToListPage(paginas,conditional.getQuestion());
                }
                bp.addBranch(answer.getAnswer(),paginas);
            }else{
                bp.addBranch(answer.getAnswer());
            }
        }
    }

    /**
     * Appends at most one page. Type 31 gives a required single-choice page, 32 an optional
     * multiple-choice page, 33 a required text page, 34 a required number page and 200 a required
     * branch page. Any other type adds nothing, so that question is silently left out of the
     * wizard.
     */
    private void addChildQuestionToListPage(ArrayList<Page> paginas, Question question){
        BranchPage mBranchPage;

        switch (question.getType()){
            case 31:
                paginas.add(new SingleFixedChoicePage(this, question)
                        .setChoices(getChoicesFromQuestion(question))
                        .setRequired(true));
                break;
            case 32:
                paginas.add(new MultipleFixedChoicePage(this, question)
                        .setChoices(getChoicesFromQuestion(question)));
                break;
            case 33:
                paginas.add(new SingleTextFieldPage(this,question)
                        .setDescription("Responda con un Texto.")
                        .setRequired(true));
                break;
            case 34:
                paginas.add(new SingleTextFieldNumberPage(this,question)
                        .setDescription("Responda con un Numero.")
                        .setRequired(true));
                break;
            // Question with conditional follow-up questions per answer
            case 200:
                mBranchPage = new BranchPage(this, question);
                addBranchesToBranchPage(mBranchPage, question);
                mBranchPage.setRequired(true);
                paginas.add(mBranchPage);
                break;

        }
    }

    /**
     * One choice per answer, in answer order; duplicate answer texts stay duplicated, and a
     * question with no answers gives an empty list.
     */
    private ArrayList<String> getChoicesFromQuestion (Question question){
        ArrayList<String> options = new ArrayList<>();
        for (Answer answer : question.getAnswers()){
            options.add(answer.getAnswer());
        }
        return options;
    }

    /**
     * The JSON poll tree is written before loadConditionalTypes runs, so it holds the types as
     * they were, dates formatted as MMM dd,yyyy.
     */
    private void setConditionalTypes (Poll mPoll){
        Gson gson = new GsonBuilder().setDateFormat("MMM dd,yyyy").create();
        mPoll.setPoll_tree(gson.toJson(mPoll));

        for (Question question : mPoll.getQuestions()) {
            loadConditionalTypes(question);
        }
    }

    /**
     * Sets type 200 on any question with at least one answer whose conditionals list is non-empty,
     * then recurses into those follow-ups; questions without such answers keep their type.
     */
    private void loadConditionalTypes(Question question ){
        System.out.println(question);
        for (Answer answer : question.getAnswers()) {
            if(answer.getConditionals() != null){
                if(answer.getConditionals().size() > 0){
                    question.setType(200);
                    for ( Question_Conditional questionConditional: answer.getConditionals()){
                        loadConditionalTypes(questionConditional.getQuestion());
                    }
                }
            }

        }


    }
}
