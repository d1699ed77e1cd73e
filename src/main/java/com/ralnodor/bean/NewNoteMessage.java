/*
 * Response holder pairing an error code and a message with a list of note entities in Result.
 */
package com.ralnodor.bean;

import com.ralnodor.activity.Note;

import java.util.List;

public class NewNoteMessage {
    public int ErrorCode;
    public String Message;
    public List<Note.NoteEntity> Result;
}
